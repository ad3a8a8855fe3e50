/*
 * Runnable that keeps taking posts from its own queue and invokes each active subscriber on the
 * running thread. take waits up to a second; if that yields nothing and a second poll under this
 * object's lock is also empty, run returns. An interrupt during the wait also ends the loop and is
 * logged.
 */
package cn.m4399.operate.support.xbus;

import app.operate.Logger;

final class QueueRunner implements Runnable {

  private final PendingPostQueue queue;

  public QueueRunner() {
    queue = new PendingPostQueue();
  }

  @Override
  public final void run() {
    try {
      while (true) {
        PendingPost pendingPost = queue.take();
        if (pendingPost == null) {
          synchronized (this) {
            // Check again, this time in synchronized
            pendingPost = queue.poll();
            if (pendingPost == null) {
              return;
            }
          }
        }

        XEvent event = pendingPost.event;
        Subscription subscription = pendingPost.subscription;
        // Fields are read into locals before recycle clears them.
        PendingPost.recycle(pendingPost);

        if (subscription.active) {
          Logger.debugFormat("[Invoke] %s, %s", event, subscription);
          subscription.subscriber.onEvent(event);
        }
      }
    } catch (InterruptedException e) {
      Logger.debugFormat(Thread.currentThread().getName() + " was interrupted", e);
    }
  }
}
