// Stand-in for the host's Extract item.
package net.sf.zalrabex.core;

public class Extract extends BasicItem {}
