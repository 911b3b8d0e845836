/*
 * Holds the submit settings that job creators share, each filled through its own setter before
 * jobs are made. The fields are protected so subclasses can read them directly.
 */
package net.sf.zalrabex.reggie.grid;

import net.sf.zalrabex.opengrid.config.BatchConfig;

public abstract class AbstractJobCreator {

  /**
   * Null until setPriority is called; priority, partition, submit options and batchConfig stay
   * null unless set, and debug and autoConfirm stay false.
   */
  protected Integer priority;
  protected String partition;
  protected String submitOptionsOverride;
  protected boolean debug;
  protected boolean autoConfirm;
  protected BatchConfig batchConfig;

  public void setPriority(Integer priority) {
    this.priority = priority;
  }

  public void setPartition(String partition) {
    this.partition = partition;
  }

  public void setSubmitOptionsOverride(String submitOptionsOverride) {
    this.submitOptionsOverride = submitOptionsOverride;
  }

  public void setDebug(boolean debug) {
    this.debug = debug;
  }

  public void setAutoConfirm(boolean autoConfirm) {
    this.autoConfirm = autoConfirm;
  }

  public void setBatchConfig(BatchConfig batchConfig) {
    this.batchConfig = batchConfig;
  }
}
