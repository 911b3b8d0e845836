/*
 * Wraps a methylation derived bioassay found by id or by its job. From it the class reaches the
 * DNA extract it was made from, the scan that is its parent and the bead chip that is the scan's
 * parent. Both lookups stream every DerivedBioAssay that DbControl returns and keep the first
 * match.
 */
package net.sf.zalrabex.reggie.dao;

import java.util.function.Predicate;

import net.sf.zalrabex.core.DbControl;
import net.sf.zalrabex.core.DerivedBioAssay;
import net.sf.zalrabex.core.ItemNotFoundException;
import net.sf.zalrabex.core.Job;
import net.sf.zalrabex.core.PhysicalBioAssay;

/** A methylation bioassay, below its scan, which is below the bead chip. */
public class Methylation {

  private final DerivedBioAssay item;

  private Methylation(DerivedBioAssay item) {
    this.item = item;
  }

  public static Methylation getById(DbControl dc, int id) {
    return find(dc, m -> m.getId() == id);
  }

  public static Methylation getByJob(DbControl dc, Job job) {
    // Jobs are compared by identity, so the Job passed in must be the very instance set on the
    // bioassay.
    return find(dc, m -> m.getJob() == job);
  }

  /**
   * Throws ItemNotFoundException("Methylation") when nothing matches; with several matches, the
   * first in getItems order wins.
   */
  private static Methylation find(DbControl dc, Predicate<DerivedBioAssay> filter) {
    return new Methylation(dc.getItems(DerivedBioAssay.class).stream().filter(filter).findFirst()
        .orElseThrow(() -> new ItemNotFoundException("Methylation")));
  }

  public DerivedBioAssay getItem() {
    return item;
  }

  /**
   * Returns the same object as getItem.
   */
  public DerivedBioAssay getDerivedBioAssay() {
    return item;
  }

  public int getId() {
    return item.getId();
  }

  public String getName() {
    return item.getName();
  }

  /**
   * The DbControl argument is not used; the extract is taken straight from the bioassay.
   */
  public Dna getDnaAliquot(DbControl dc) {
    return new Dna(item.getExtract());
  }

  public Scan getScan(DbControl dc) {
    // Throws ClassCastException when the parent is not a DerivedBioAssay; a missing parent gives a
    // Scan that wraps null.
    return new Scan((DerivedBioAssay) item.getParent());
  }

  public BeadChip getBeadChip(DbControl dc) {
    // Two levels up, so a methylation item without a parent throws NullPointerException here.
    return new BeadChip((PhysicalBioAssay) item.getParent().getParent());
  }
}
