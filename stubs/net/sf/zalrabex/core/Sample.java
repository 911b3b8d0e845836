// Stand-in for the host's Sample item.
package net.sf.zalrabex.core;

public class Sample extends BasicItem {
  private String externalId;

  public String getExternalId() { return externalId; }
  public void setExternalId(String externalId) { this.externalId = externalId; }
}
