/*
 * Maps each annotation to the key it is stored under and reads or writes that key in the item's
 * annotation map. Neither method uses its DbControl argument.
 */
package net.sf.zalrabex.reggie.dao;

import net.sf.zalrabex.core.BasicItem;
import net.sf.zalrabex.core.DbControl;

public enum Annotationtype {
  PARAMETER_SET("ParameterSet"),
  DATA_FILES_FOLDER("DataFilesFolder"),
  BEADCHIP_ID("BeadChipId"),
  BEADCHIP_TYPE("BeadChipType"),
  BEADCHIP_POSITION("BeadChipPosition"),
  AUTO_PROCESSING("AutoProcessing"),
  NUM_PROBES("NumProbes"),
  NUM_PROBES_BAD_PVAL("NumProbesBadPval"),
  PROBES_RATE("ProbesRate"),
  NUM_PROBES_I("NumProbesI"),
  NUM_PROBES_II("NumProbesII"),
  MEDIAN_METH("MedianMeth"),
  MEDIAN_UNMETH("MedianUnmeth"),
  PEAK_METH_I("PeakMethI"),
  PEAK_UNMETH_I("PeakUnmethI"),
  PEAK_METH_II("PeakMethII"),
  PEAK_UNMETH_II("PeakUnmethII"),
  ANALYSIS_FLAG("AnalysisFlag");

  /**
   * Key in the item's annotation map.
   */
  private final String name;

  Annotationtype(String name) {
    this.name = name;
  }

  public Object getAnnotationValue(DbControl dc, BasicItem item) {
    // Null when the item has no value under this key.
    return item.getAnnotations().get(name);
  }

  public void setAnnotationValue(DbControl dc, BasicItem item, Object value) {
    // A null value removes the key, so a later read gives null exactly as if the value had never
    // been set.
    if (value == null) {
      item.getAnnotations().remove(name);
    } else {
      item.getAnnotations().put(name, value);
    }
  }
}
