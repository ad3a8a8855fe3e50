/*
 * Runs the countdown behind ProtocolCheck's rate limit, ticking once per second.
 */
package app.protocol;

import android.os.CountDownTimer;

final class RetryCountdownTimer extends CountDownTimer {
    RetryCountdownTimer(long millisFuture) {
        super(millisFuture, 1000);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Decrements the shared remaining seconds that startRetryTimer checks.
        ProtocolCheck.remainingSeconds--;
    }

    @Override
    public void onFinish() {
        // Lengthens the next window by 5 s, up to round 3, then drops the timer so a new one can
        // start.
        if (ProtocolCheck.retryRound < 3) {
            ProtocolCheck.retryRound++;
        }
        ProtocolCheck.retryTimer.cancel();
        ProtocolCheck.retryTimer = null;
    }
}
