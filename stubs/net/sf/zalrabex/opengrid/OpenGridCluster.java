// Stand-in for the cluster extension's cluster: an id and its configuration.
package net.sf.zalrabex.opengrid;

import net.sf.zalrabex.opengrid.config.ClusterConfig;

public class OpenGridCluster {
  private final String id;
  private final ClusterConfig config;

  public OpenGridCluster(String id, ClusterConfig config) {
    this.id = id;
    this.config = config;
  }

  public String getId() { return id; }
  public ClusterConfig getConfig() { return config; }
}
