/*
 * Queue node pairing a subscription with an event, reused through a static pool to avoid
 * allocating per delivery. obtain takes the last pooled node under the pool lock, or allocates a
 * new one. recycle clears every field before pooling, so pooled nodes hold no event or subscriber
 * references. The pool holds at most 10000 nodes; extra nodes are left to the garbage collector.
 */
package cn.m4399.operate.support.xbus;

import java.util.ArrayList;

final class PendingPost {
  private final static ArrayList<PendingPost> pool = new ArrayList<>();
  XEvent event;
  Subscription subscription;
  /**
   * Link to the following node, used only by PendingPostQueue.
   */
  PendingPost next;

  private PendingPost(Subscription subscription, XEvent event) {
    this.event = event;
    this.subscription = subscription;
  }

  static PendingPost obtain(Subscription subscription, XEvent event) {
    synchronized (pool) {
      int size = pool.size();
      if (size > 0) {
        PendingPost pendingPosting = pool.remove(size - 1);
        pendingPosting.event = event;
        pendingPosting.subscription = subscription;
        pendingPosting.next = null;
        return pendingPosting;
      }
    }
    return new PendingPost(subscription, event);
  }

  static void recycle(PendingPost pendingPost) {
    pendingPost.event = null;
    pendingPost.subscription = null;
    pendingPost.next = null;
    synchronized (pool) {
      // Don't let the pool grow indefinitely
      if (pool.size() < 10000) {
        pool.add(pendingPost);
      }
    }
  }
}
