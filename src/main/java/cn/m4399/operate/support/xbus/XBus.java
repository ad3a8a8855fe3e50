/*
 * Process-wide event bus that routes XEvents by numeric id (segment plus offset). register stores
 * a Subscription by its own id and appends that id to the event's list, replaying a stored sticky
 * event if one exists. post stores sticky events, queues the event on the calling thread's state,
 * and drains that queue. On the main thread subscribers are called directly; on other threads they
 * are handed to a HandlerPoster on the main looper. unregister removes only from
 * subscriptionsById, and stale ids in the per-event lists are pruned during the next delivery.
 */
package cn.m4399.operate.support.xbus;

import android.os.Looper;

import app.operate.Logger;
import app.operate.SdkContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class XBus {

  private static final XBus defaultInstance = new XBus();

  /**
   * Holds the last sticky event per event id; a later post with the same id replaces the earlier
   * one.
   */
  private final ConcurrentHashMap<Integer, XEvent> stickyEvents = new ConcurrentHashMap<>();
  private final HandlerPoster poster;

  private final ConcurrentHashMap<Integer, Subscription> subscriptionsById =
      new ConcurrentHashMap<>();

  /**
   * The lists are CopyOnWriteArrayList, so removing an id during delivery does not disturb the
   * loop walking over them.
   */
  private final ConcurrentHashMap<Integer, List<Integer>> subscriptionIdsByEventId =
      new ConcurrentHashMap<>();

  private final ThreadLocal<PostingThreadState> postingState;

  private XBus() {
    SdkContext.getExecutor();

    poster = new HandlerPoster(Looper.getMainLooper());
    new QueueRunner();
    new SingleEventRunner();
    postingState = new PostingStateHolder();
  }

  public static XBus getDefault() {
    return defaultInstance;
  }

  /**
   * Resolves the event's subscription ids into live subscriptions, pruning ids whose subscription
   * was unregistered, then invokes or enqueues each one.
   */
  private void deliverToSubscribers(XEvent event, PostingThreadState state) throws Error {
    boolean eventDelivered = false;

    List<Integer> subIds = subscriptionIdsByEventId.get(event.id);
    if (subIds != null) {
      ArrayList<Subscription> subs = new ArrayList<>();
      for (Integer id : subIds) {
        Subscription sub = subscriptionsById.get(id);
        if (sub != null) {
          subs.add(sub);
        } else {
          Logger.debugFormat("Subscription not exist, but it's id(%s) in SubscriptionsByEid, so " +
              "remove it", id);
          // id is an Integer, so List.remove(Object) is chosen and the matching value is removed
          // rather than an index.
          subIds.remove(id);
        }
      }

      if (!subs.isEmpty()) {
        Collections.sort(subs);
        for (Subscription subscription : subs) {
          try {
            // isMainThread was set by post for the thread that started draining.
            if (state.isMainThread) {
              Logger.debugFormat("[Invoke] %s, %s", event, subscription);
              subscription.subscriber.onEvent(event);
            } else {
              poster.enqueue(subscription, event);
            }
            // Set once any subscriber is invoked or queued without throwing, which suppresses the
            // warnings below.
            eventDelivered = true;
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }
    }

    // No subscriber registered or posted at Sticky mode not matched.
    if (!eventDelivered) {
      if ((event.tag).sticky) {
        Logger.logWtf("Sticky event now mismatch subscriber,  " + event);
      } else {
        Logger.logWtf("No subscribers registered for " + event);
      }
    }
  }

  public final void register(XEventTag tag, EventSubscriber subscriber) {
    Subscription subscription = new Subscription(subscriber);
    // Matches XEvent.id for the same tag; for example, segment 1100 and offset 5 give 1105.
    int eid = tag.segmentId + tag.offsetId;
    int sid = subscription.id;
    // Same monitor as the synchronized unregister, so registration and removal do not interleave.
    synchronized (this) {
      subscriptionsById.put(sid, subscription);
      List<Integer> subIds = subscriptionIdsByEventId.get(eid);
      if (subIds != null) {
        subIds.add(sid);
      } else {
        CopyOnWriteArrayList<Integer> copyOnWriteArrayList = new CopyOnWriteArrayList<>();
        copyOnWriteArrayList.add(sid);
        subscriptionIdsByEventId.put(eid, copyOnWriteArrayList);
      }

      // A sticky event posted earlier goes only to this new subscription, on the main thread
      // directly or through the poster otherwise.
      if (tag.sticky) {
        XEvent event = stickyEvents.get(eid);
        if (event != null) {
          boolean isMainThread = Looper.getMainLooper() == Looper.myLooper();
          if (isMainThread) {
            Logger.debugFormat("[Invoke] %s, %s", event, subscription);
            subscription.subscriber.onEvent(event);
          } else {
            poster.enqueue(subscription, event);
          }
        }
      }
    }
    Logger.debugFormat("[Register] XEvent{id=%s} %s, num(XEvent):%s, num(Subscription): %s",
        eid, subscription, subscriptionIdsByEventId.size(), subscriptionsById.size());
  }

  /**
   * Sticky events are stored before delivery, so they are kept even when no subscriber exists yet.
   */
  public final void post(XEvent event) {
    Logger.debugFormat("[Post] %s", event);
    if ((event.tag).sticky) {
      stickyEvents.put(event.id, event);
    }
    PostingThreadState state = postingState.get();
    if (null == state) {
      return;
    }

    ArrayList<XEvent> eventQueue = state.eventQueue;
    eventQueue.add(event);
    // If a subscriber posts from inside onEvent on the same thread, isPosting is already true. The
    // new event is appended and delivered after the current one, in FIFO order, instead of
    // recursively.
    if (!state.isPosting) {
      state.isMainThread = Looper.getMainLooper() == Looper.myLooper();
      state.isPosting = true;
      try {
        // Takes the head of the queue and delivers it, repeating until the queue is empty. If an
        // exception escapes, events still in the queue wait for the next post on this thread.
        for (; !eventQueue.isEmpty(); deliverToSubscribers(eventQueue.remove(0), state)) {
        }
      } catch (Exception exception) {
        exception.printStackTrace();
      } finally {
        state.isPosting = false;
        state.isMainThread = false;
      }
    }
  }

  @SuppressWarnings("SuspiciousMethodCalls")
  public final synchronized void unregister(EventSubscriber... subscribers) {
    if (subscribers.length == 0) {
      return;
    }

    for (Map.Entry<Integer, Subscription> entry : subscriptionsById.entrySet()) {
      Subscription subscription = entry.getValue();
      for (EventSubscriber sub : subscribers) {
        if (sub == subscription.subscriber) {
          int id = subscription.id;
          subscriptionsById.remove(id);

          Logger.debugFormat("[Unregister] Remove subscription, id(%d), %s", id,
              sub);
        }
      }
    }
  }

  /**
   * Only the owning thread touches this state, through the ThreadLocal, so its fields need no
   * locking.
   */
  static final class PostingThreadState {

    final ArrayList<XEvent> eventQueue = new ArrayList<>();
    boolean isMainThread;
    boolean isPosting;
  }
}
