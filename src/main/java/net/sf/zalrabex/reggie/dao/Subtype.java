/*
 * Names item subtypes and loads each one by that name. get only delegates to load, so both fetch
 * afresh on every call; Dna.findSingleParent uses get.
 */
package net.sf.zalrabex.reggie.dao;

import net.sf.zalrabex.core.DbControl;
import net.sf.zalrabex.core.ItemSubtype;

public enum Subtype {
  SPECIMEN("Specimen"),
  METHYLATION_BETA_JOB("MethylationBetaJob"),
  IDAT("IDAT");

  private final String name;

  Subtype(String name) {
    this.name = name;
  }

  public ItemSubtype get(DbControl dc) {
    return load(dc);
  }

  public ItemSubtype load(DbControl dc) {
    return dc.getItem(ItemSubtype.class, name);
  }
}
