/*
 * Delivers queued (subscription, event) pairs on the thread of the given Looper; XBus passes the
 * main looper. enqueue adds a pooled PendingPost and sends a message only when none is pending,
 * which the scheduled flag tracks under this object's lock. handleMessage drains the queue for
 * about 10 ms, then sends itself a new message so the looper can run other work in between.
 */
package cn.m4399.operate.support.xbus;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import app.operate.Logger;

final class HandlerPoster extends Handler {

  private final PendingPostQueue queue;
  private final int maxRunMillis;
  /**
   * True from the moment a message is sent until handleMessage finds the queue empty or exits
   * through an exception.
   */
  private boolean scheduled;

  public HandlerPoster(Looper looper) {
    super(looper);
    maxRunMillis = 10;
    queue = new PendingPostQueue();
  }

  public final void enqueue(Subscription subscription, XEvent event) {
    PendingPost pendingPost = PendingPost.obtain(subscription, event);
    synchronized (this) {
      queue.enqueue(pendingPost);
      if (!scheduled) {
        scheduled = true;
        if (!sendMessage(obtainMessage())) {
          Log.e("X-BUS", "Could not send handler message");
        }
      }
    }
  }

  @Override
  public final void handleMessage(Message msg) {
    boolean rescheduled = false;
    try {
      long l = SystemClock.uptimeMillis();
      do {
        PendingPost pendingPost = queue.poll();
        if (pendingPost == null) {
          // An enqueue between the unlocked poll and this point saw scheduled still true and sent
          // no message. Polling again under the same lock picks that post up instead of leaving it
          // stranded.
          synchronized (this) {
            // Check again, this time in synchronized
            pendingPost = queue.poll();
            if (pendingPost == null) {
              scheduled = false;
              rescheduled = true;
              return;
            }
          }
        }

        XEvent event = pendingPost.event;
        Subscription subscription = pendingPost.subscription;
        // The fields are copied to locals first, because recycle nulls them and may hand the node
        // to another thread.
        PendingPost.recycle(pendingPost);

        // Subscriptions that are no longer active are dropped here without being invoked.
        if (subscription.active) {
          Logger.debugFormat("[Invoke] %s, %s", event, subscription);
          subscription.subscriber.onEvent(event);
        }
      } while (((SystemClock.uptimeMillis() - l)) < maxRunMillis);

      // The time slice ran out, so posts may remain. A fresh message continues the work, and
      // scheduled stays true so enqueue does not send a duplicate.
      if (!sendMessage(obtainMessage())) {
        Logger.logErrorArgs("X-BUS", "Could not send handler message");
      }

      rescheduled = true;
    } finally {
      // An empty queue clears scheduled under the lock before returning; an exception clears it
      // here, so the next enqueue sends a new message.
      if (!rescheduled) {
        scheduled = false;
      }
    }
  }
}
