/*
 * Names the two archive file servers and fetches the matching FileServer item by that name on each
 * load call.
 */
package net.sf.zalrabex.reggie.dao;

import net.sf.zalrabex.core.DbControl;
import net.sf.zalrabex.core.FileServer;

public enum Fileserver {
  PROJECT_ARCHIVE("ProjectArchive"),
  EXTERNAL_ARCHIVE("ExternalArchive");

  private final String name;

  Fileserver(String name) {
    this.name = name;
  }

  public FileServer load(DbControl dc) {
    return dc.getItem(FileServer.class, name);
  }
}
