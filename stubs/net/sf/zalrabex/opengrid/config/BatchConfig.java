// Stand-in for the cluster extension's batch submission settings.
package net.sf.zalrabex.opengrid.config;

public class BatchConfig {
  private int delayInterval;

  public void setDelayInterval(int delayInterval) { this.delayInterval = delayInterval; }
}
