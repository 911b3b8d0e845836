// Stand-in for the host's session: holds the stored items; client settings are system properties.
package net.sf.zalrabex.core;

import java.util.ArrayList;
import java.util.List;

public class SessionControl {
  final List<BasicItem> items = new ArrayList<>();

  public DbControl newDbControl(String description) { return new DbControl(this); }
  public String getUserClientSetting(String name) { return System.getProperty(name); }
}
