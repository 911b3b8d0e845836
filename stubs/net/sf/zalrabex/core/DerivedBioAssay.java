// Stand-in for the host's DerivedBioAssay item.
package net.sf.zalrabex.core;

public class DerivedBioAssay extends BasicItem {
  private final FileSet fileSet = new FileSet();
  private Job job;
  private Software software;
  private Extract extract;

  public Job getJob() { return job; }
  public void setJob(Job job) { this.job = job; }
  public void setSoftware(Software software) { this.software = software; }
  public Extract getExtract() { return extract; }
  public void setExtract(Extract extract) { this.extract = extract; }
  public FileSet getFileSet() { return fileSet; }
}
