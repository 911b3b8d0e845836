// Stand-in for the cluster extension's definition of a job to submit.
package net.sf.zalrabex.opengrid;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import net.sf.zalrabex.core.Job;
import net.sf.zalrabex.opengrid.config.BatchConfig;
import net.sf.zalrabex.opengrid.config.JobConfig;

public class JobDefinition {
  private final List<URL> files = new ArrayList<>();
  private final Job job;
  private boolean debug;
  private String cmd;

  public JobDefinition(String id, JobConfig config, BatchConfig batchConfig, Job job) { this.job = job; }

  public void addFile(URL file) { files.add(file); }
  public void setDebug(boolean debug) { this.debug = debug; }
  public void setCmd(String cmd) { this.cmd = cmd; }
  public String getCmd() { return cmd; }
  public Job getJob() { return job; }
}
