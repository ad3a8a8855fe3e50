/*
 * Single FIFO queue of toast runnables waiting for a free slot. next returns null when the queue
 * is empty.
 */
package app.toast;

import java.util.LinkedList;

public final class ToastQueue {
    private static final ToastQueue INSTANCE = new ToastQueue();
    private final LinkedList pendingTasks = new LinkedList();

    static void enqueue(Runnable runnable) {
        INSTANCE.pendingTasks.offer(runnable);
    }

    public static ToastQueue getInstance() {
        return INSTANCE;
    }

    final Runnable next() {
        return (Runnable) pendingTasks.poll();
    }
}
