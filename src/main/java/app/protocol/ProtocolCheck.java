/*
 * Rate-limits protocol retries. The first call sends a check request. Once a check has succeeded,
 * each call goes straight to the countdown gate, which lets a retry through only when no countdown
 * is running, starts a new one and reports SUCCESS; otherwise it reports FAILED. All state is
 * static and shared with RetryCountdownTimer, which decrements remainingSeconds and advances
 * retryRound.
 */
package app.protocol;

import android.os.CountDownTimer;

import app.operate.ActivityHelper;
import app.operate.Result;
import app.operate.ResultCallback;
import app.res.ResourceIds;
import cn.m4399.operate.support.network.Request;
import cn.m4399.operate.support.network.Response;

public final class ProtocolCheck {
    static CountDownTimer retryTimer;
    /**
     * Counts finished countdowns, capped at 3 by RetryCountdownTimer, and lengthens each later
     * window.
     */
    static int retryRound;
    static int remainingSeconds;
    private static boolean protocolChecked;
    private static boolean checking;

    public static void checkProtocol(final ResultCallback<Void> callback) {
        if (protocolChecked) {
            startRetryTimer(callback);
            return;
        }
        // While a request is in flight, further calls return without ever invoking their callback.
        if (checking) {
            return;
        }
        checking = true;
        Request.get().setUrl("https://m.gameapi.example/openapiv2/check.html")
                .enqueue(new ResultCallback<Response>() {
                    @Override
                    public void onResult(Result<Response> result) {
                        checking = false;
                        if (result.isSuccess()) {
                            protocolChecked = true;
                            startRetryTimer(callback);
                        } else {
                            // A failed check still reports SUCCESS and shows a network-error
                            // toast, and leaves protocolChecked false so the next call sends the
                            // request again.
                            protocolChecked = false;
                            callback.onResult(Result.SUCCESS);
                            ActivityHelper.showToastRes(ResourceIds.m4399_ope_network_error);
                        }
                    }
                });
    }

    private static void startRetryTimer(ResultCallback<Void> callback) {
        protocolChecked = true;
        // Both the counter and the timer reference must be clear, and RetryCountdownTimer.onFinish
        // nulls the timer. Window length is 15 + 5 × round seconds: round 0 gives 15 s, round 1
        // gives 20 s, up to 30 s at round 3.
        if (remainingSeconds <= 0 && retryTimer == null) {
            if (retryRound > 0) {
                ActivityHelper.showToastRes(ResourceIds.m4399_ope_request_error);
            }
            remainingSeconds = 15 + 5 * retryRound;
            retryTimer = new RetryCountdownTimer(remainingSeconds * 1000L);
            retryTimer.start();
            callback.onResult(Result.SUCCESS);
        } else {
            callback.onResult(Result.FAILED);
            ActivityHelper.showToastRes(ResourceIds.m4399_ope_main_retry_request_frequent);
        }
    }

    public static void resetChecked() {
        protocolChecked = false;
    }
}
