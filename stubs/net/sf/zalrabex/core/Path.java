// Stand-in for the host's file system path.
package net.sf.zalrabex.core;

public record Path(String path, Type type) {
  public enum Type { DIRECTORY }
}
