/*
 * Names data file types and fetches the type item by its name on every load call; nothing is
 * cached.
 */
package net.sf.zalrabex.reggie.dao;

import net.sf.zalrabex.core.DataFileType;
import net.sf.zalrabex.core.DbControl;

public enum Datafiletype {
  IDAT("IDAT");

  private final String name;

  Datafiletype(String name) {
    this.name = name;
  }

  public DataFileType load(DbControl dc) {
    return dc.getItem(DataFileType.class, name);
  }
}
