// Stand-in for the host's DataFileType item.
package net.sf.zalrabex.core;

public class DataFileType extends BasicItem {}
