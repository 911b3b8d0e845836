// Stand-in for the cluster extension's scheduler kinds.
package net.sf.zalrabex.opengrid.config;

public enum ClusterType { SLURM, SGE }
