package unnamed;

import java.util.Vector;

/**
 * A first-in, first-out queue over a Vector. Every operation locks the vector, so different
 * threads can share one instance. Null items are never added. pop and get return null when there
 * is nothing to return.
 */
public final class SyncQueue {
  private Vector items = new Vector();

  public final Object pop() {
    synchronized(items) {
      if(items.size() > 0) {
        Object result = items.firstElement();
        items.removeElementAt(0);
        return result;
      }
      return null;
    }
  }

  public final void push(Object item) {
    synchronized(items) {
      if(item != null) {
        items.addElement(item);
      }
    }
  }

  public final void pushPair(Object item1, Object item2) {
    synchronized(items) {
      // Adds both items next to each other, or neither when either one is null.
      if(item1 != null && item2 != null) {
        items.addElement(item1);
        items.addElement(item2);
      }
    }
  }

  public final int size() {
    synchronized(items) {
      return items.size();
    }
  }

  public final void clear() {
    synchronized(items) {
      items.setSize(0);
    }
  }

  public final Object get(int index) {
    synchronized(items) {
      return index >= 0 && index < items.size() ? items.elementAt(index) : null;
    }
  }

  public final String[] toStringArray() {
    synchronized(items) {
      String[] result = new String[items.size()];
      // copyInto throws ArrayStoreException if any item is not a String.
      items.copyInto(result);
      return result;
    }
  }

  public final Object[] toArray() {
    synchronized(items) {
      Object[] result = new Object[items.size()];
      items.copyInto(result);
      return result;
    }
  }

  public final void remove(Object item) {
    synchronized(items) {
      // Removes only the first element equal to item.
      items.removeElement(item);
    }
  }
}
