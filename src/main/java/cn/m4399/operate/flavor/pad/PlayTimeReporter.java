/*
 * Sends play-time heartbeats for the checked game. Once the paid check has returned the report URL
 * and uid, startReporting schedules a POST every six seconds on one background thread. Each POST
 * carries the uid, a fixed six-second duration and the game package. Each tick first consults
 * shouldSkipReport, so no request goes out while offline, while the keyguard is active, or when
 * the uid or URL is empty.
 */
package cn.m4399.operate.flavor.pad;

import android.app.KeyguardManager;
import android.content.Context;
import android.text.TextUtils;

import app.operate.AppChecks;
import app.operate.SdkContext;
import cn.m4399.operate.support.network.Request;

import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

final class PlayTimeReporter {
    private String reportUrl;
    private String uid;
    private ScheduledExecutorService scheduledExecutorService;

    final void setReportUrl(String reportUrl) {
        this.reportUrl = reportUrl;
    }

    final void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Reports the play duration to the report URL every six seconds.
     *
     * @param context The context used to read the keyguard state.
     */
    public synchronized void startReporting(Context context) {
        // With an empty URL nothing is scheduled, and any earlier schedule keeps running.
        if (!TextUtils.isEmpty(reportUrl)) {
            // The task captures the application context rather than the given one, and a null
            // context falls back to SdkContext.
            final Context appContext = context != null ? context.getApplicationContext() : SdkContext.getContext();
            // Calling again stops the old thread and replaces the schedule, so each instance runs
            // one reporting loop at a time.
            if (scheduledExecutorService != null) {
                scheduledExecutorService.shutdownNow();
            }
            scheduledExecutorService = Executors.newScheduledThreadPool(1);
            scheduledExecutorService.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    if (shouldSkipReport(PlayTimeReporter.this, appContext)) {
                        return;
                    }
                    HashMap<String, String> params = new HashMap<>();
                    params.put("uid", PlayTimeReporter.this.uid);
                    // The duration is always 6, matching the six-second period.
                    params.put("duration", String.valueOf(6));
                    params.put("packag", GamePaidChecker.gamePackage);

                    if (!TextUtils.isEmpty(reportUrl)) {
                        Request request = Request.post();
                        request.setUrl(PlayTimeReporter.this.reportUrl);
                        request.addBodyParams(params);
                        // executeSync blocks the scheduler thread, and a fixed-rate schedule never
                        // overlaps runs, so a slow request delays later ticks.
                        request.executeSync();
                    }
                }
            }, 6, 6, TimeUnit.SECONDS);
        }
    }

    static boolean shouldSkipReport(PlayTimeReporter reporter, Context context) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // inKeyguardRestrictedInputMode is true while the lock screen restricts input.
        boolean locked = keyguardManager.inKeyguardRestrictedInputMode();
        return !AppChecks.isNetworkAvailable()
                || (locked || TextUtils.isEmpty(reporter.uid))
                || TextUtils.isEmpty(reporter.reportUrl);
    }
}
