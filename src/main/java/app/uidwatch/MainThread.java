/*
 * Schedules and cancels Runnables on the main thread through one shared main-Looper Handler.
 */
package app.uidwatch;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs tasks later on the main thread.
 */
public final class MainThread {
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void postDelayed(Runnable task, long delayMillis) {
        handler.postDelayed(task, delayMillis);
    }

    public static void cancel(Runnable task) {
        // Drops only the pending posts of this same Runnable instance.
        handler.removeCallbacks(task);
    }
}
