/*
 * Wraps a DNA extract and walks its parent chain, either up to the first ancestor with a given
 * subtype or up to the root.
 */
package net.sf.zalrabex.reggie.dao;

import net.sf.zalrabex.core.BasicItem;
import net.sf.zalrabex.core.DbControl;
import net.sf.zalrabex.core.Extract;
import net.sf.zalrabex.core.ItemSubtype;

public class Dna {

  private final Extract item;

  Dna(Extract item) {
    this.item = item;
  }

  public BasicItem findSingleParent(DbControl dc, Subtype subtype) {
    ItemSubtype type = subtype.get(dc);
    // Starts at the parent, so the extract itself never matches; subtypes are compared by
    // identity, so the loaded ItemSubtype must be the same object the items hold. Returns null
    // when no ancestor matches.
    for (BasicItem parent = item.getParent(); parent != null; parent = parent.getParent()) {
      if (parent.getItemSubtype() == type) {
        return parent;
      }
    }
    return null;
  }

  public BasicItem getTopExtractOrSample(DbControl dc) {
    BasicItem top = item;
    // An extract without a parent is returned as its own top.
    while (top.getParent() != null) {
      top = top.getParent();
    }
    return top;
  }
}
