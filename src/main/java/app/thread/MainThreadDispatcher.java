/*
 * Provides one shared instance that says whether the caller runs on the main looper's thread and
 * forwards tasks to a TaskPoster. getInstance creates that instance lazily and only once.
 */
package app.thread;

import android.os.Looper;

public final class MainThreadDispatcher {
    private TaskPoster taskPoster;
    /**
     * volatile lets the unsynchronized first check in getInstance see a fully built instance.
     */
    private volatile static MainThreadDispatcher instance = null;

    private MainThreadDispatcher() {
        taskPoster = new TaskPoster();
    }

    /**
     * Double-checked locking. The fast path skips the lock once set, and the second check inside
     * the lock stops two threads that both saw null from each creating one.
     */
    public static MainThreadDispatcher getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (MainThreadDispatcher.class) {
            if (instance == null) {
                instance = new MainThreadDispatcher();
            }
        }
        return instance;
    }

    public boolean isMainThread() {
        // Compares thread identities, so this is true only for the thread that owns the main
        // Looper.
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    /**
     * Delegates to TaskPoster, which decides how and where the task runs.
     */
    public void post(Runnable task) {
        this.taskPoster.post(task);
    }
}
