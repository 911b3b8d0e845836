// Stand-in for the host's Software item.
package net.sf.zalrabex.core;

public class Software extends BasicItem {}
