/*
 * Wraps a raw ArrayList that is emptied on construction and on clear.
 */
package util.collection;

import java.util.ArrayList;

public final class ClearableList {
  private final ArrayList items = new ArrayList();

  public ClearableList() {
    clear();
  }

  public void clear() {
    items.clear();
  }
}
