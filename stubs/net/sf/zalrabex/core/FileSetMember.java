// Stand-in for the host's member of a file set.
package net.sf.zalrabex.core;

public class FileSetMember {
  final DataFileType type;
  private boolean valid;

  FileSetMember(DataFileType type) { this.type = type; }

  public void setValid(boolean valid, String errorMessage) { this.valid = valid; }
}
