// Stand-in for the host's PhysicalBioAssay item.
package net.sf.zalrabex.core;

public class PhysicalBioAssay extends BasicItem {}
