/*
 * Pairs the segment derived from an event class with a caller-chosen offset; their sum is the
 * event id. sticky is read by XBus when registering and posting.
 */
package cn.m4399.operate.support.xbus;

public final class XEventTag {
  public final int segmentId;
  public final int offsetId;
  boolean sticky = false;

  public XEventTag(Class<?> eventClass, int offset) {
    segmentId = EventIds.segmentIdOf(eventClass);
    offsetId = offset;
  }

  @Override
  public final String toString() {
    return "XEventTag{" + "segmentId=" + segmentId + ", offsetId=" + offsetId + ", sticky=" +
        sticky + '}';
  }
}
