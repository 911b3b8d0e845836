/*
 * Wraps one cluster element and answers setting lookups by evaluating relative XPath paths against
 * it. A lookup tries the named parameter-set child first, then the cluster itself, then the
 * caller's default; getRequiredConfig turns a missing value into ItemNotFoundException.
 */
package net.sf.zalrabex.reggie;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import net.sf.zalrabex.core.ItemNotFoundException;

/** The settings of one cluster in reggie-config.xml, read with XPath. */
public class XmlConfig {

  private final Element cluster;
  /**
   * One XPath object per instance, reused by every lookup on this cluster.
   */
  private final XPath xpath = XPathFactory.newInstance().newXPath();

  XmlConfig(Element cluster) {
    this.cluster = cluster;
  }

  public String getConfig(String path) {
    return getConfig(path, null, null);
  }

  /** The value in the parameter set if it has one, else the common value, else the default. */
  public String getConfig(String path, String parameterSet, String defaultValue) {
    // Example: path "pvalue" with set "strict" first evaluates
    // parameter-set[@name='strict']/pvalue below the cluster element.
    String value = parameterSet == null ? null : text("parameter-set[@name='" + parameterSet + "']/" + path);
    if (value == null) {
      // Reached when no set was named or the set lacks the setting.
      value = text(path);
    }
    return value == null ? defaultValue : value;
  }

  public String getRequiredConfig(String path, String parameterSet) {
    // An element that exists but is empty yields "" rather than null, so it counts as present and
    // does not throw.
    String value = getConfig(path, parameterSet, null);
    if (value == null) {
      throw new ItemNotFoundException("Missing setting in reggie-config.xml: " + path);
    }
    return value;
  }

  /**
   * Takes the first node the path selects and returns its trimmed text; null when nothing matches,
   * IllegalArgumentException when the path does not compile.
   */
  private String text(String path) {
    try {
      Node node = (Node) xpath.evaluate(path, cluster, XPathConstants.NODE);
      return node == null ? null : node.getTextContent().trim();
    } catch (XPathExpressionException ex) {
      throw new IllegalArgumentException("Invalid setting path: " + path, ex);
    }
  }
}
