// Stand-in for the host item database's base item: kept in memory.
package net.sf.zalrabex.core;

import java.util.HashMap;
import java.util.Map;

public class BasicItem {
  private static int lastId = 0;
  private final int id = ++lastId;
  private final Map<String, Object> annotations = new HashMap<>();
  private String name;
  private String description;
  private ItemSubtype itemSubtype;
  private BasicItem parent;
  boolean inDatabase;

  public int getId() { return id; }
  public String getName() { return name; }
  public void setName(String name) { this.name = name; }
  public String getDescription() { return description; }
  public void setDescription(String description) { this.description = description; }
  public ItemSubtype getItemSubtype() { return itemSubtype; }
  public void setItemSubtype(ItemSubtype itemSubtype) { this.itemSubtype = itemSubtype; }
  public BasicItem getParent() { return parent; }
  public void setParent(BasicItem parent) { this.parent = parent; }
  public Map<String, Object> getAnnotations() { return annotations; }
  public boolean isInDatabase() { return inDatabase; }
}
