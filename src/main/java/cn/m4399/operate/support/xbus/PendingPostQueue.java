/*
 * FIFO queue singly linked through PendingPost.next, with every method synchronized on the queue.
 * head and tail are both null or both non-null. take waits up to one second when empty, is woken
 * early by enqueue's notifyAll, and can still return null.
 */
package cn.m4399.operate.support.xbus;

final class PendingPostQueue {
  private PendingPost head;
  private PendingPost tail;

  final synchronized void enqueue(PendingPost pendingPost) {
    if (null != tail) {
      tail.next = pendingPost;
      tail = pendingPost;
    } else {
      if (null != head) {
        throw new IllegalStateException("Head present, but no tail");
      } else {
        tail = pendingPost;
        head = pendingPost;
      }
    }

    notifyAll();
  }

  final synchronized PendingPost poll() {
    PendingPost pendingPost = head;
    if (null != head) {
      head = head.next;
      if (null == head) {
        // The last node was removed, so tail is cleared to keep head and tail null together.
        tail = null;
      }
    }

    return pendingPost;
  }

  final synchronized PendingPost take() throws InterruptedException {
    if (null == head) {
      wait(1000);
    }

    return poll();
  }
}
