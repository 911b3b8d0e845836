// Stand-in for the host's ItemList item.
package net.sf.zalrabex.core;

import java.util.HashSet;
import java.util.Set;

public class ItemList extends BasicItem {
  private final Set<BasicItem> members = new HashSet<>();

  public Set<BasicItem> getMembers() { return members; }
  public void removeItem(BasicItem item) { members.remove(item); }
}
