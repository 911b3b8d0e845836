// Stand-in for the host's FileServer item.
package net.sf.zalrabex.core;

public class FileServer extends BasicItem {
  private String host;

  public String getHost() { return host; }
  public void setHost(String host) { this.host = host; }
}
