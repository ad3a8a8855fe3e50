/*
 * Keeps key-value entries in a doubly linked list in insertion order, with lookups done by a
 * linear equals scan, so putIfAbsent and remove cost time linear in the size. Nodes are immutable
 * entries; putIfAbsent appends at the tail and remove unlinks a node. Every iterator created
 * registers itself in a weak map as a removal listener, and remove notifies them all before
 * unlinking, so iterators can step past the removed node while its links are still intact.
 */
package util.linkedmap;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.WeakHashMap;

/**
 * A linked map for those entries which are keeping sequence already.
 *
 */
public class LinkedEntryMap<K, V> implements Iterable<Map.Entry<K, V>> {

  /** Listen the removal events of node. */
  interface RemovalListener<K, V> {
    /**
     * Called when removed a node
     */
    void onRemoved(Node<K, V> node);
  }

  /** Doubly linked list entry. */
  static final class Node<K, V> implements Entry<K, V> {
    /** Entry key */
    final K key;
    /** Entry value. */
    final V value;

    /** Forward node in doubly linked list. */
    Node<K, V> next;
    /** Backward node in doubly linked list. */
    Node<K, V> prev;

    Node(K key, V value) {
      this.key = key;
      this.value = value;
    }

    @Override
    public final K getKey() {
      return key;
    }

    @Override
    public final V getValue() {
      return value;
    }

    @Override
    public final String toString() {
      return "" + key + "=" + value;
    }

    /**
     * Values are fixed; replacing one means remove then putIfAbsent, which moves the key to the
     * tail.
     */
    @Override
    public final V setValue(V object) {
      throw new UnsupportedOperationException("An entry modification is not supported");
    }

    /**
     * Two nodes are equal when both key and value are equal by equals; the list links are ignored.
     */
    @Override
    public final boolean equals(Object another) {
      if (another == this) return true;

      if (!(another instanceof Node)) {
        return false;
      }

      Node<?, ?> node2 = (Node<?, ?>) another;
      return key.equals(node2.key) && value.equals(node2.value);
    }
  }

  /** Head and tail of entry list. */
  private Node<K, V> head, tail;

  /** Synchronize entries between entry maps and iterators. */
  private WeakHashMap<RemovalListener<K, V>, Boolean> iterators;

  /** Entry count. */
  private int count;

  public LinkedEntryMap() {
    // Weak keys let abandoned iterators drop out without an explicit close.
    iterators = new WeakHashMap<RemovalListener<K, V>, Boolean>();
    count = 0;
  }

  public final Entry<K, V> getHead() {
    return head;
  }

  public final Entry<K, V> getTail() {
    return tail;
  }

  /**
   * Returns the existing value unchanged when the key is present, so the first value stored for a
   * key wins; otherwise appends at the tail and returns null.
   */
  public V putIfAbsent(K key, V value) {
    Node<K, V> node = findNode(key);
    if (null != node) {
      return node.value;
    }
    append(key, value);
    return null;
  }

  public V remove(K key) {
    Node<K, V> node = findNode(key);
    if (null == node) {
      return null;
    }
    // Listeners are told before the links below change, so an iterator pointing at this node can
    // still read its neighbours.
    --count;
    if (!iterators.isEmpty()) {
      for (Iterator<? extends RemovalListener<K, V>> i = iterators.keySet().iterator();
          i.hasNext(); ) {
        i.next().onRemoved(node);
      }
    }
    // break the link
    Node<K, V> prev = node.prev;
    // A node with no prev is the head and one with no next is the tail; both ends are updated, so
    // removing the only node leaves head and tail null.
    if (null != prev) {
      prev.next = node.next;
    } else {
      head = node.next;
    }
    Node<K, V> next = node.next;
    if (null != next) {
      next.prev = prev;
    } else {
      tail = prev;
    }
    // break all links of the removed node
    node.next = node.prev = null;
    return node.value;
  }

  /**
   * Iterates from head to the tail as it is now; entries appended later are not reached because
   * the iterator stops at that tail.
   */
  @Override
  public final Iterator<Entry<K, V>> iterator() {
    AscendingIterator<K, V> i = new AscendingIterator<K, V>(head, tail);
    iterators.put(i, Boolean.FALSE);
    return i;
  }

  /**
   * Get an iterator which supports removing entries in iteration.
   */
  public final WeakIterator newWeakIterator() {
    // Unlike the other iterators it follows links live, so it also reaches entries appended during
    // iteration, and it yields Node objects.
    WeakIterator i = new WeakIterator();
    iterators.put(i, Boolean.FALSE);
    return i;
  }

  /**
   * Get a descending iterator which supports removing entries in iteration.
   */
  public final Iterator<Entry<K, V>> descendingIterator() {
    // Walks from tail back to the head as it is at creation.
    DescendingIterator<K, V> i = new DescendingIterator<K, V>(tail, head);
    iterators.put(i, Boolean.FALSE);
    return i;
  }

  public final int size() {
    return count;
  }

  @Override
  public final String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("[");
    for (Iterator<Entry<K, V>> i = iterator(); i.hasNext(); ) {
      Entry<K, V> n = i.next();
      sb.append(n.toString());
      if (i.hasNext()) {
        sb.append(", ");
      }
    }
    sb.append("]");
    return sb.toString();
  }

  /**
   * Equal when the other map holds the same number of entries with pairwise equal keys and values
   * in the same order.
   */
  @Override
  public final boolean equals(Object other) {
    if (other == this) {
      return true;
    }

    if (!(other instanceof LinkedEntryMap)) {
      return false;
    }

    LinkedEntryMap<?, ?> another = (LinkedEntryMap<?, ?>) other;
    // Different sizes are unequal without walking the lists.
    if (count != another.count) {
      return false;
    }

    // compare each entry
    Iterator<Entry<K, V>> i = iterator();
    Iterator<? extends Entry<?, ?>> j = another.iterator();
    while (i.hasNext() && j.hasNext()) {
      Entry<?, ?> e = i.next();
      Entry<?, ?> f = j.next();
      if ((e == null && f != null) || (e != null && !e.equals(f))) {
        return false;
      }
    }
    return !(i.hasNext() || j.hasNext());
  }

  /**
   * Linear scan from head using each stored key's equals; returns null if absent.
   */
  protected Node<K, V> findNode(K key) {
    // look up the key in whole list
    Node<K, V> node = head;
    while (node != null && !node.key.equals(key)) {
      node = node.next;
    }

    return node;
  }

  /**
   * Counts the node and links it after the current tail; on an empty list it becomes both head and
   * tail.
   */
  protected final Node<K, V> append(K key, V value) {
    Node<K, V> nnew = new Node<K, V>(key, value);
    ++count;
    // is it empty
    if (null == tail) {
      head = nnew;
      tail = nnew;
    } else {
      tail.next = nnew;
      nnew.prev = tail;
      tail = nnew;
    }
    return nnew;
  }

  /**
   * Shared stepping for both fixed-direction iterators: cursor is the next node to return and last
   * is the final node of the range, fixed at creation; prevOf and nextOf give the direction.
   */
  private abstract static class NodeIterator<K, V> implements Iterator<Entry<K, V>>, RemovalListener<K, V> {
    Node<K, V> last, cursor;

    NodeIterator(Node<K, V> start, Node<K, V> tail) {
      this.last = tail;
      this.cursor = start;
    }

    @Override
    public final void onRemoved(Node<K, V> node) {
      // If the node removed is both the cursor and the end, the iteration ends.
      if (last == node && node == cursor) {
        last = cursor = null;
      }
      // Removing the end node pulls the end back one step, so the range still ends on a live node.
      if (last == node) {
        last = prevOf(last);
      }
      // Removing the node about to be returned skips to its successor, or ends iteration if it was
      // the end. Example: over A, B, C with the cursor on B, removing B moves the cursor to C.
      if (cursor == node) {
        cursor = (cursor == last || null == last) ? null : nextOf(cursor);
      }
    }

    abstract Node<K, V> prevOf(Node<K, V> node);

    abstract Node<K, V> nextOf(Node<K, V> node);

    @Override
    public final boolean hasNext() {
      return cursor != null;
    }

    @Override
    public final Entry<K, V> next() {
      Node<K, V> next = cursor;
      // After returning the end node the cursor becomes null, so hasNext turns false.
      cursor = (cursor != last && null != last) ? nextOf(cursor) : null;
      return next;
    }
  };

  static final class AscendingIterator<K, V> extends NodeIterator<K, V> {

    AscendingIterator(Node<K, V> start, Node<K, V> tail) {
      super(start, tail);
    }

    @Override
    final Node<K, V> prevOf(Node<K, V> node) {
      return node.prev;
    }

    @Override
    final Node<K, V> nextOf(Node<K, V> node) {
      return node.next;
    }
  }

  /**
   * Swaps the meaning of prev and next, so the shared code walks from tail toward head.
   */
  private static final class DescendingIterator<K, V> extends NodeIterator<K, V> {

    DescendingIterator(Node<K, V> start, Node<K, V> tail) {
      super(start, tail);
    }

    @Override
    final Node<K, V> prevOf(Node<K, V> node) {
      return node.next;
    }

    @Override
    final Node<K, V> nextOf(Node<K, V> node) {
      return node.prev;
    }
  }

  /**
   * Yields nodes one by one from the head, following the next link at each call rather than
   * stopping at a fixed end.
   */
  private final class WeakIterator implements Iterator<Node<K, V>>, RemovalListener<K, V> {

    /**
     * True until the first next call, and again after the head is removed, meaning the next call
     * restarts at the head.
     */
    private boolean started;
    private Node<K, V> next;

    WeakIterator() {
      started = true;
    }

    /**
     * Runs before the node is unlinked, so next.prev is still its predecessor; stepping back there
     * makes the following next() land on the removed node's successor. Example: at B in A, B, C,
     * removing B sets next to A, and next() then returns C.
     */
    @Override
    public final void onRemoved(Node<K, V> node) {
      if (node == next) {
        next = next.prev;
        // Removing the head leaves no predecessor, so iteration restarts from the new head.
        if (next == null) {
          started = true;
        }
      }
    }

    @Override
    public final boolean hasNext() {
      // if not started, return whether the head exists.
      if (started) {
        return head == null ? false : true;
      }

      // Once started, more remain only if the current node has a successor.
      return next == null || next.next == null ? false : true;
    }

    @Override
    public final Node<K, V> next() {
      if (started) {
        started = false;
        next = head;
      } else {
        next = (next == null ? null : next.next);
      }
      return next;
    }
  };
}
