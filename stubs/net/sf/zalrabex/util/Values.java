// Stand-in for the host's value conversion utilities.
package net.sf.zalrabex.util;

public class Values {
  public static boolean getBoolean(String value, boolean defaultValue) {
    return value == null ? defaultValue : Boolean.parseBoolean(value);
  }
}
