// Stand-in for the cluster extension's submit options of a job.
package net.sf.zalrabex.opengrid.config;

import java.util.LinkedHashMap;
import java.util.Map;

public class JobConfig {
  private final Map<String, String> sbatchOptions = new LinkedHashMap<>();
  private final BatchConfig batchConfig = new BatchConfig();
  private Integer priority;
  private ClusterType type;

  public void setPriority(Integer priority) { this.priority = priority; }
  public void setSbatchOption(String name, String value) { sbatchOptions.put(name, value); }
  public void convertOptionsTo(ClusterType type) { this.type = type; }
  public BatchConfig getBatchConfig() { return batchConfig; }
}
