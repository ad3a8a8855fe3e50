/*
 * Runs tasks on the main thread through one Handler per instance: post runs once, postRepeated
 * re-posts after each run until the count is used up, and cancelAll drops every pending post of
 * this instance.
 */
package cn.m4399.operate.anti;

import android.os.Handler;
import android.os.Looper;

/** The scheduler based on {@link android.os.Handler}. */
final class TaskScheduler {
    private final Handler handler = new Handler(Looper.getMainLooper());

    final void post(Runnable task) {
        handler.post(task);
    }

    /**
     * Each run is wrapped and re-posted with count - 1, so Integer.MAX_VALUE means effectively
     * forever. A non-positive delay posts the task once with no repeats; a non-positive count
     * posts nothing.
     */
    final void postRepeated(final Runnable task, final long delay, final int count){
        if (count <= 0) {
            return;
        }
        if (delay <= 0) {
            handler.post(task);
        } else {
            handler.postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            task.run();
                            postRepeated(task, delay, count - 1);
                        }
                    },
                    delay);
        }
    }

    /**
     * Removes only pending posts of this exact Runnable; repeats from postRepeated are posted as
     * wrappers and are cleared by cancelAll.
     */
    final void cancel(Runnable task) {
        handler.removeCallbacks(task);
    }

    final void cancelAll() {
        try {
            handler.removeCallbacksAndMessages(null);
        } catch (Throwable ignored) {
        }
    }
}
