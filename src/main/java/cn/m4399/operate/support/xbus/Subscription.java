/*
 * Binds a subscriber to a process-unique id from EventIds.nextOffsetId and an active flag that
 * deferred deliveries check before invoking it.
 */
package cn.m4399.operate.support.xbus;

import util.StringUtils;

public final class Subscription implements Comparable {
  EventSubscriber subscriber;
  int id;
  boolean active;

  public Subscription(EventSubscriber target) {
    subscriber = target;
    id = EventIds.nextOffsetId();
    active = true;
  }

  /**
   * Every pair compares equal. Because Collections.sort is stable, XBus keeps subscriptions in
   * registration-list order.
   */
  @Override
  public final int compareTo(Object o) {
    Subscription subscription = (Subscription) o;
    return 0;
  }

  @Override
  public final String toString() {
    return "Subscription{" + "subscriber=" + subscriber + ", id=" + id + ", active=" + active +
        ", threadMode=" + StringUtils.getThreadMode(2) + '}';
  }
}
