/*
 * Runnable that delivers at most one post per run. It polls without waiting, logs and returns when
 * the queue is empty, and otherwise recycles the node and invokes the subscriber if it is still
 * active.
 */
package cn.m4399.operate.support.xbus;

import app.operate.Logger;

final class SingleEventRunner implements Runnable {

  private final PendingPostQueue queue;

  public SingleEventRunner() {
    queue = new PendingPostQueue();
  }

  @Override
  public final void run() {
    PendingPost pendingPost = queue.poll();
    if (pendingPost == null) {
      Logger.debug("No pending post available");
      return;
    }

    XEvent event = pendingPost.event;
    Subscription subscription = pendingPost.subscription;
    PendingPost.recycle(pendingPost);

    if (subscription.active) {
      Logger.debugFormat("[Invoke] %s, %s", event, subscription);
      subscription.subscriber.onEvent(event);
    }
  }
}
