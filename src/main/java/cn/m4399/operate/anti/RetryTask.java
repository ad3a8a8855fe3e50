/*
 * Delayed offline retry that repeats the checker's last heartbeat with its stored user, login flag
 * and callback, and with isErrorCallback false.
 */
package cn.m4399.operate.anti;

final class RetryTask implements Runnable {
    final AntiAddictionChecker fcm;
    final boolean timingRefresh;

    RetryTask(AntiAddictionChecker fcm, boolean timingRefresh) {
        this.fcm = fcm;
        this.timingRefresh = timingRefresh;
    }

    @Override
    public void run() {
        fcm.requestHeartbeat(fcm.user, fcm.loggedIn, timingRefresh, false, fcm.resultCallback);
    }
}
