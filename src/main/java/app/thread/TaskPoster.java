package app.thread;

import android.os.Handler;
import android.os.Looper;

/** Posts tasks to the main thread through a {@link Handler} on the main Looper. */
final class TaskPoster {
    private final Handler handler = new Handler(Looper.getMainLooper());

    void post(Runnable task) {
        handler.post(task);
    }
}
