/*
 * Gives each event class a numeric segment and hands out a running counter for subscription ids.
 * Class names containing "PublicEvent" share segment 0, and other classes get segments 100 apart,
 * assigned in order of first lookup.
 */
package cn.m4399.operate.support.xbus;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class EventIds {

  /**
   * Keyed by fully qualified class name, so each class keeps the segment it got on first lookup.
   */
  private static final ConcurrentHashMap<String, Integer> segmentIdsByName =
      new ConcurrentHashMap<>();
  private static final AtomicInteger offsetCounter = new AtomicInteger(0);

  public static int segmentIdOf(Class<?> eventClass) {
    String name = eventClass.getName();
    // The lookup, size-based computation and insert must happen as one step, or two new classes
    // could both read the same size and get the same segment.
    synchronized (segmentIdsByName) {
      Integer segmentId = segmentIdsByName.get(name);
      if (segmentId == null) {
        if (name.contains("PublicEvent")) {
          segmentId = 0;
        } else {
          // The size counts every cached name, "PublicEvent" ones included. With an empty map the
          // first other class gets (1+0)*100+1000 = 1100 and the next gets 1200.
          segmentId = (1 + segmentIdsByName.size()) * 100 + 1000;
        }
        segmentIdsByName.put(name, segmentId);
      }
      return segmentId;
    }
  }

  /**
   * Returns 0, 1, 2, … in call order; Subscription uses this as its id.
   */
  public static int nextOffsetId() {
    synchronized (offsetCounter) {
      return offsetCounter.getAndAdd(1);
    }
  }
}
