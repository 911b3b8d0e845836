/*
 * Builds an archive folder from an item name, using rootName or else the text before the first
 * dot: ("S7.m", null, true) gives "/debug/S7/S7.m".
 */
package net.sf.zalrabex.reggie.dao;

public class MergedSequences {

  public static String generateDataFilesFolderForProjectArchive(String name, String rootName, boolean debug) {
    String root = rootName != null ? rootName : name.split("\\.", 2)[0];
    return (debug ? "/debug" : "") + "/" + root + "/" + name;
  }
}
