// Stand-in for the cluster extension's cluster configuration.
package net.sf.zalrabex.opengrid.config;

public class ClusterConfig {
  private final ClusterType type;

  public ClusterConfig(ClusterType type) { this.type = type; }

  public ClusterType getType() { return type; }
}
