// Stand-in for the host's ItemSubtype item.
package net.sf.zalrabex.core;

public class ItemSubtype extends BasicItem {}
