/*
 * Wraps a bead chip's physical bioassay; Methylation.getBeadChip builds it from two parents up.
 */
package net.sf.zalrabex.reggie.dao;

import net.sf.zalrabex.core.PhysicalBioAssay;

public class BeadChip {

  private final PhysicalBioAssay item;

  BeadChip(PhysicalBioAssay item) {
    this.item = item;
  }

  public PhysicalBioAssay getItem() {
    return item;
  }
}
