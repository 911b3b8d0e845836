/*
 * Wraps a scan's derived bioassay; Methylation.getScan builds it from the methylation item's
 * parent.
 */
package net.sf.zalrabex.reggie.dao;

import net.sf.zalrabex.core.DerivedBioAssay;

public class Scan {

  private final DerivedBioAssay item;

  Scan(DerivedBioAssay item) {
    this.item = item;
  }

  public DerivedBioAssay getItem() {
    return item;
  }
}
