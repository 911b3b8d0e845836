// Stand-in for the host's Directory item.
package net.sf.zalrabex.core;

public class Directory extends BasicItem {
  final Path path;

  private Directory(Path path) { this.path = path; }

  public static Directory getNew(DbControl dc, Path path) { return new Directory(path); }
}
