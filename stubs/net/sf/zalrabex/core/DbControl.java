// Stand-in for the host's database transaction: saved items are queued until commit.
package net.sf.zalrabex.core;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class DbControl {
  private final SessionControl sc;
  private final List<BasicItem> queued = new ArrayList<>();

  DbControl(SessionControl sc) { this.sc = sc; }

  public SessionControl getSessionControl() { return sc; }

  public void saveItem(BasicItem item) {
    if (!queued.contains(item)) {
      queued.add(item);
    }
  }

  public void commit() {
    for (BasicItem item : queued) {
      item.inDatabase = true;
      sc.items.add(item);
    }
    queued.clear();
  }

  public void close() { queued.clear(); }

  public <T extends BasicItem> List<T> getItems(Class<T> type) {
    return Stream.concat(sc.items.stream(), queued.stream())
        .filter(type::isInstance).map(type::cast).collect(Collectors.toList());
  }

  public <T extends BasicItem> T getItem(Class<T> type, String name) {
    return getItems(type).stream().filter(i -> name.equals(i.getName())).findFirst()
        .orElseThrow(() -> new ItemNotFoundException(type.getSimpleName() + "[name=" + name + "]"));
  }
}
