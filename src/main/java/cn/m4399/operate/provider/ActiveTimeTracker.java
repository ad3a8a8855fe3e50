package cn.m4399.operate.provider;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

import app.operate.AppHelper;

/**
 * Ticker on the main looper. Every interval it checks whether the app is in the foreground, tells
 * the state listeners when that changes, and hands each task the foreground flag, the seconds
 * passed since start and the interval.
 */
public final class ActiveTimeTracker implements Runnable {

    public enum AppState {
        APP_START, APP_FOREGROUND, APP_BACKGROUND
    }

    public interface StateListener {
        void onStateChanged(AppState state);
    }

    public abstract static class Task {
        protected long threshold;

        Task(long threshold) {
            this.threshold = threshold;
        }

        public abstract void onTick(boolean isForeground, long elapsedSeconds, long intervalSeconds);
    }

    /**
     * A task that compares the seconds since start with its threshold.
     */
    public abstract static class AbsoluteConditionTask extends Task {
        public AbsoluteConditionTask(long threshold) {
            super(threshold);
        }
    }

    /**
     * A task that adds up intervals in lastTime and acts each time they reach its threshold.
     */
    public abstract static class IntervalTask extends Task {
        protected long lastTime;

        public IntervalTask(long threshold) {
            super(threshold);
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ArrayList<Task> tasks = new ArrayList<>();
    private final ArrayList<StateListener> listeners = new ArrayList<>();
    private final long interval;
    private long elapsed;
    private boolean running;
    private boolean foreground;

    public ActiveTimeTracker(long intervalSeconds) {
        this.interval = intervalSeconds < 1 ? 1 : intervalSeconds;
    }

    public void addTask(Task task) {
        if (!tasks.contains(task)) {
            tasks.add(task);
        }
    }

    public void removeTask(Task task) {
        tasks.remove(task);
    }

    public void addStateListener(StateListener listener) {
        listeners.add(listener);
    }

    public void start() {
        if (!running) {
            running = true;
            elapsed = 0;
            foreground = AppHelper.isForeground();
            notifyState(AppState.APP_START);
            handler.postDelayed(this, interval * 1000);
        }
    }

    public void cancel() {
        running = false;
        handler.removeCallbacks(this);
    }

    public boolean isForeground() {
        return foreground;
    }

    @Override
    public void run() {
        if (!running) {
            return;
        }
        boolean now = AppHelper.isForeground();
        if (now != foreground) {
            foreground = now;
            notifyState(now ? AppState.APP_FOREGROUND : AppState.APP_BACKGROUND);
        }
        elapsed += interval;
        for (Task task : new ArrayList<>(tasks)) {
            if (running && tasks.contains(task)) {
                task.onTick(now, elapsed, interval);
            }
        }
        if (running) {
            handler.postDelayed(this, interval * 1000);
        }
    }

    private void notifyState(AppState state) {
        for (StateListener listener : new ArrayList<>(listeners)) {
            listener.onStateChanged(state);
        }
    }
}
