/*
 * Countdown task for AntiAddictionDialog: once the tracker's time reaches the threshold, it stops
 * the dialog's timer and reports success to the callback.
 */
package cn.m4399.operate.anti;

import app.operate.Result;
import app.operate.ResultCallback;
import cn.m4399.operate.provider.ActiveTimeTracker;

final class CountdownCallback extends ActiveTimeTracker.AbsoluteConditionTask {
    final AntiAddictionDialog dialog;
    final ResultCallback callback;

    CountdownCallback(AntiAddictionDialog dialog, long last, ResultCallback callback) {
        super(last);
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public final void onTick(boolean isStart, long now, long interval) {
        if (now < threshold) {
            return;
        }
        // Once finished.
        AntiAddictionDialog.cancelTimer(dialog);

        // The timer is cancelled first, removing this task before the callback runs.
        callback.onResult(Result.SUCCESS);
    }
}
