/*
 * Lazily parses reggie-config.xml from the classpath and hands out an XmlConfig for the cluster
 * element whose id attribute matches. It also holds the string rules for external item names and
 * debug data-file folders.
 */
package net.sf.zalrabex.reggie;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** Settings and naming rules shared by the jobs. */
public class Reggie {

  public static final String VERSION = "1.0";

  /**
   * Parsed document shared by every call; it stays null until the first getConfig, and again after
   * a failed read, so the next call retries the parse.
   */
  private static Document config;

  /**
   * Synchronized so concurrent first calls parse the file only once; returns null when no cluster
   * element has the given id.
   */
  public static synchronized XmlConfig getConfig(String clusterId) {
    if (config == null) {
      try (InputStream in = Reggie.class.getResourceAsStream("/reggie-config.xml")) {
        config = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
      } catch (Exception ex) {
        throw new RuntimeException("Could not read reggie-config.xml", ex);
      }
    }
    NodeList clusters = config.getElementsByTagName("cluster");
    for (int i = 0; i < clusters.getLength(); i++) {
      Element cluster = (Element) clusters.item(i);
      if (cluster.getAttribute("id").equals(clusterId)) {
        return new XmlConfig(cluster);
      }
    }
    return null;
  }

  public static boolean isExternalItem(String name) {
    // Case-sensitive prefix test: "EXTgrp_S8.m" is external, "extgrp_S8.m" is not.
    return name.startsWith("EXT");
  }

  public static String getExternalGroup(String name) {
    // Text before the first underscore, lower-cased: "EXTgrp_S8.m" gives "extgrp"; a name without
    // an underscore is returned whole, lower-cased.
    return name.split("_", 2)[0].toLowerCase();
  }

  public static String convertDataFilesFolderToBaseFolder(String dataFilesFolder) {
    // substring(6) keeps the slash after "debug": "/debug/S7/S7.m" gives "/S7/S7.m"; "/debugX" is
    // left as it is.
    return dataFilesFolder.startsWith("/debug/") ? dataFilesFolder.substring(6) : dataFilesFolder;
  }
}
