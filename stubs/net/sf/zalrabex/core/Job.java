// Stand-in for the host's Job item.
package net.sf.zalrabex.core;

import java.util.HashMap;
import java.util.Map;

public class Job extends BasicItem {
  private final Map<String, Object> parameters = new HashMap<>();
  private String pluginVersion;
  private boolean sendMessage;

  public static Job getNew(DbControl dc, Object plugin, Object configuration, Object parameters) {
    return new Job();
  }

  public void setPluginVersion(String pluginVersion) { this.pluginVersion = pluginVersion; }
  public void setSendMessage(boolean sendMessage) { this.sendMessage = sendMessage; }

  public void setParameterValue(String name, StringParameterType type, Object value) {
    parameters.put(name, value);
  }
}
