// Stand-in for the host's exception for a missing item.
package net.sf.zalrabex.core;

public class ItemNotFoundException extends RuntimeException {
  public ItemNotFoundException(String message) { super(message); }
}
