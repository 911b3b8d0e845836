// Stand-in for the host's named link from one item to another.
package net.sf.zalrabex.core;

public class AnyToAny extends BasicItem {
  private BasicItem from;
  private BasicItem to;

  public static AnyToAny getNewOrExisting(DbControl dc, BasicItem from, String name, BasicItem to, boolean usesTo) {
    for (AnyToAny link : dc.getItems(AnyToAny.class)) {
      if (link.from == from && link.getName().equals(name)) {
        return link;
      }
    }
    AnyToAny link = new AnyToAny();
    link.from = from;
    link.setName(name);
    link.to = to;
    return link;
  }

  public BasicItem getTo() { return to; }
}
