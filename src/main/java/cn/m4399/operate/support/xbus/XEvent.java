/*
 * Base class for bus events. Its id is fixed at construction as tag.segmentId + tag.offsetId, and
 * XBus uses that id as the key for subscriptions and sticky storage. Setters return this so calls
 * can be chained. The sticky flag lives on the tag, so changing it affects every event sharing
 * that tag object. toString lists only the fields that differ from their defaults.
 */
package cn.m4399.operate.support.xbus;

import android.text.TextUtils;

public abstract class XEvent {
  public final XEventTag tag;
  public final int id;
  /**
   * -1 means unset, and toString omits the value while it stays at -1; priority uses the same
   * convention.
   */
  protected int what = -1;
  protected Object data;
  protected int priority = -1;
  protected long when;

  String target;
  String source;
  XEvent next;

  /**
   * Builds a new tag from the runtime subclass. For example, if that class was the first
   * non-public class looked up, offset 3 gives id 1103.
   */
  public XEvent(int offset) {
    tag = new XEventTag(this.getClass(), offset);
    id = tag.segmentId + tag.offsetId;
  }

  /**
   * Reuses the given tag object, so sticky changes made through either event show up in both.
   */
  public XEvent(XEventTag other) {
    tag = other;
    id = tag.segmentId + tag.offsetId;
  }

  public Object data() {
    return data;
  }

  public XEvent data(Object data) {
    this.data = data;
    return this;
  }

  public XEvent next() {
    return next;
  }

  public XEvent next(XEvent next) {
    this.next = next;
    return this;
  }

  public int priority() {
    return priority;
  }

  public XEvent priority(int priority) {
    this.priority = priority;
    return this;
  }

  public String source() {
    return source;
  }

  public XEvent source(String source) {
    this.source = source;
    return this;
  }

  public boolean sticky() {
    return tag.sticky;
  }

  public XEvent sticky(boolean sticky) {
    // Mutates the tag, so every event built from the same XEventTag instance changes too, and so
    // does how XBus stores and replays it.
    tag.sticky = sticky;
    return this;
  }

  public String target() {
    return target;
  }

  public XEvent target(String target) {
    this.target = target;
    return this;
  }

  @Override
  public String toString() {
    String event = "XEvent{id=" + id;
    if (what > -1) {
      event += ", what=" + what;
    }

    if (!TextUtils.isEmpty(target)) {
      event += ", target='" + target + '\'';
    }

    if (!TextUtils.isEmpty(source)) {
      event += ", source='" + source + '\'';
    }

    if (priority > -1) {
      event += ", priority=" + priority;
    }

    if (when > 0) {
      event += ", when=" + when;
    }

    if (tag.sticky) {
      event += ", sticky=" + tag.sticky;
    }

    if (null != data) {
      event += ", data=" + data;
    }

    if (null != next) {
      // Only the next event's id is printed, not the whole chain.
      event += ", next=" + next.id;
    }

    event += "}";
    return event;
  }

  public int what() {
    return what;
  }

  public XEvent what(int what) {
    this.what = what;
    return this;
  }

  public long when() {
    return when;
  }

  public XEvent when(long when) {
    this.when = when;
    return this;
  }
}
