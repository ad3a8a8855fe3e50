/*
 * Receives the pay config load result when prepareRecharge found no usable cached config. On
 * success it goes on into startPayment with the same activity, dialog, order and callback; on
 * failure it dismisses the dialog while the activity is alive and reports the message straight to
 * the game's callback with code 5.
 */
package app.recharge;

import android.app.Activity;

import app.operate.AppChecks;
import app.operate.Result;
import app.operate.ResultCallback;
import app.res.Order;
import app.res.PaySdk;
import cn.m4399.operate.support.app.ProgressDialog2;
import pay.config.PayConfig;

final class RechargeCheckCallback implements ResultCallback<PayConfig> {
    final Activity activity;
    final PaySdk.ResultCallback callback;
    final Order request;
    final RechargeManager manager;
    final ProgressDialog2 dialog;

    RechargeCheckCallback(Activity activity, PaySdk.ResultCallback callback,
            Order order, RechargeManager manager, ProgressDialog2 dialog) {
        this.manager = manager;
        this.activity = activity;
        this.dialog = dialog;
        this.request = order;
        this.callback = callback;
    }

    @Override
    public void onResult(Result<PayConfig> result) {
        if (result.isSuccess()) {
            manager.startPayment(activity, dialog, request, callback);
            return;
        }
        if (AppChecks.isActivityAlive(activity)) {
            dialog.dismiss();
        }
        // Calls the game's callback directly because startPayment has not run, so paying is still
        // false and notifyResult would drop the result.
        callback.onResult(result.getMessage(), false, 5);
    }
}
