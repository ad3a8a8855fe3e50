/*
 * When run, reports an activity-not-started failure if the controller's payResult still has status
 * -2. It then removes every pending callback and message from the controller's main handler.
 */
package app.recharge;

import app.operate.Result;
import app.res.ResourceIds;

final class TimeoutTask implements Runnable {
    final RechargeManager controller;

    TimeoutTask(RechargeManager controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        RechargeManager controller = this.controller;
        if (controller.payResult != null && controller.payResult.status == -2) {
            controller.notifyResult(new Result<>(
                5,
                ResourceIds.m4399_ope_pay_error_activity_not_start,
                false));

            // Passing null removes all of the handler's queued callbacks and messages, not only
            // this task.
            controller.mainHandler.removeCallbacksAndMessages(null);
        }
    }
}
