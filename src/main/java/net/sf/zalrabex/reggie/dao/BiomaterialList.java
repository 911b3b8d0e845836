/*
 * Names item lists and fetches the list by that name through DbControl.getItem on every load call;
 * nothing is cached.
 */
package net.sf.zalrabex.reggie.dao;

import net.sf.zalrabex.core.DbControl;
import net.sf.zalrabex.core.ItemList;

public enum BiomaterialList {
  METHYLATION_PIPELINE("MethylationPipeline");

  private final String name;

  BiomaterialList(String name) {
    this.name = name;
  }

  public ItemList load(DbControl dc) {
    return dc.getItem(ItemList.class, name);
  }
}
