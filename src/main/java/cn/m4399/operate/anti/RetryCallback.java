/*
 * Protocol-check callback for the retry button: on success it repeats the checker's last heartbeat
 * with the stored user, login flag and callback, plus the flags captured here.
 */
package cn.m4399.operate.anti;

import app.operate.Result;
import app.operate.ResultCallback;

final class RetryCallback implements ResultCallback<Void> {
    final AntiAddictionChecker fcm;
    final boolean timingRefresh;
    final boolean isErrorCallback;

    RetryCallback(AntiAddictionChecker fcm, boolean timingRefresh, boolean isErrorCallback) {
        this.fcm = fcm;
        this.timingRefresh = timingRefresh;
        this.isErrorCallback = isErrorCallback;
    }

    @Override
    public void onResult(Result<Void> result) {
        // A failed protocol check sends no heartbeat.
        if (result.isSuccess()) {
            fcm.requestHeartbeat(fcm.user, fcm.loggedIn, this.timingRefresh, this.isErrorCallback, fcm.resultCallback);
        }
    }
}
