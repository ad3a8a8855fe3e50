/*
 * Polls the session state every 5 seconds on the main thread and hands the result to the host as
 * its pause state; the host is cast to AntiManager, so it must be one. Calling start again without
 * cancel starts a second polling chain.
 */
package cn.m4399.operate.anti;

import cn.m4399.operate.provider.OperateSdk;

/** Periodically reports the pause state to {@link AntiManager}. */
final class WatchTimer {
    private final AntiHost host;
    private final TaskScheduler scheduler = new TaskScheduler();
    private final Runnable tickRunnable =
            new Runnable() {
                @Override
                public void run() {
                    boolean paused = !OperateSdk.getInstance().isSessionExpired();
                    ((AntiManager) WatchTimer.this.host).setPaused(paused);
                }
            };

    WatchTimer(AntiHost host) {
        this.host = host;
    }

    final void start() {
        scheduler.postRepeated(tickRunnable, 5000L, Integer.MAX_VALUE);
    }

    final void cancel() {
        scheduler.cancelAll();
    }
}
