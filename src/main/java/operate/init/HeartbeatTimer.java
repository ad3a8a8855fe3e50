/*
 * Foreground-only periodic task that reports an APP_HEARTBEAT action each time the foreground time
 * built up reaches the threshold.
 */
package operate.init;

import cn.m4399.operate.provider.ActiveTimeTracker;
import app.operate.Logger;

final class HeartbeatTimer extends ActiveTimeTracker.IntervalTask {
    private long lastBeatTime;

    HeartbeatTimer(long interval) {
        super(interval);
    }

    @Override
    public final void onTick(boolean isForeground, long total, long interval) {
        if (isForeground) {
            lastTime += interval;
            if (lastTime >= threshold) {
                lastTime -= threshold;
                long now = System.currentTimeMillis();

                // Wall-clock guard: a beat is sent only if at least threshold minus one seconds
                // have passed since the last beat; with a threshold of 60, that is 59000 ms.
                // Otherwise the time built up is reset to zero and the case is logged.
                if (now - lastBeatTime >= (threshold - 1) * 1000) {
                    SessionMonitor.reportAction("APP_HEARTBEAT");
                    lastBeatTime = now;
                    Logger.debug("******> My heart beating...");
                } else {
                    lastTime = 0;
                    Logger.debugFormat(
                            "======> Illegal condition: %s - %s < %s(secs)",
                            now, lastBeatTime, threshold);
                }
            }
        }
    }
}
