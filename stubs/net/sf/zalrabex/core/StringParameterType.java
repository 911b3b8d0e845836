// Stand-in for the host's string parameter type.
package net.sf.zalrabex.core;

public class StringParameterType {}
