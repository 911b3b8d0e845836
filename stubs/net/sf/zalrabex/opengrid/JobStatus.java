// Stand-in for the cluster extension's status of an ended job.
package net.sf.zalrabex.opengrid;

public class JobStatus {
  private final String name;

  public JobStatus(String name) { this.name = name; }

  public String getName() { return name; }
}
