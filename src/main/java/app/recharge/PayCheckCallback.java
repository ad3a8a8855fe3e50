/*
 * Reacts to the pay check outcome. A nonzero code dismisses the progress dialog and reports the
 * message as a failure, while code 0 decides whether the user may open the recharge activity. That
 * decision skips the network when the current order's bzTestSwitched flag is off or the uid is
 * already in WhiteListState.whiteList. Otherwise it posts the device params and user state and
 * waits for VirtualRechargeCallback. Every code 0 path ends in the anonymous callback, which
 * dismisses the dialog and then opens the recharge activity on success or notifies the controller
 * of the failure.
 */
package app.recharge;

import android.app.Activity;

import app.operate.AppChecks;
import app.operate.Logger;
import app.operate.Result;
import app.operate.ResultCallback;
import app.res.OperateErrorListener;

import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.provider.UserModel;
import cn.m4399.operate.support.app.ProgressDialog2;
import cn.m4399.operate.support.network.Request;

import java.util.AbstractMap;

final class PayCheckCallback implements OperateErrorListener {
    final RechargeManager controller;
    final Activity activity;
    final ProgressDialog2 dialog;

    PayCheckCallback(
        RechargeManager controller,
        Activity activity,
        ProgressDialog2 dialog) {
        this.controller = controller;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onError(int code, String msg) {
        RechargeManager controller = this.controller;
        if (code == 0) {
            WhiteListState pending = this.controller.pendingStatus;
            ResultCallback<Boolean> whiteListCallback = new ResultCallback<Boolean>() {
                @Override
                public final void onResult(Result<Boolean> result) {
                    PayCheckCallback callback = PayCheckCallback.this;
                    // Dismisses only while the activity is alive, so a finished activity's dialog
                    // is left alone; the result is still handled afterwards.
                    if (AppChecks.isActivityAlive(callback.activity)) {
                        callback.dialog.dismiss();
                    }

                    if (result.isSuccess()) {
                        RechargeManager.openRechargeActivity(callback.controller, callback.activity);
                        return;
                    }
                    callback.controller.notifyResult(new Result<>(
                        result.getMessage(),
                        false,
                        5));
                }
            };
            // Throws NullPointerException here if the controller has no pendingStatus, before any
            // request is made.
            pending.getClass();
            OperateSdk sdk = OperateSdk.getInstance();
            UserModel user = sdk.getUser();
            boolean orderSwitch = RechargeManager.getInstance().getCurrentOrder().bzTestSwitched;
            Logger.debugFormat("%s, %s, %s", WhiteListState.whiteList, orderSwitch, user.uid);
            Result result = Result.SUCCESS;
            // With the switch off, or with a uid found in the static set, no request is made and
            // the callback runs at once on this thread.
            if (!orderSwitch) {
                whiteListCallback.onResult(new Result<Boolean>(result, false));
            } else if (WhiteListState.whiteList.contains(user.uid)) {
                whiteListCallback.onResult(new Result<Boolean>(result, true));
            } else {
                Request request = Request.post();
                request.setUrl("https://m.payapi.example/openapiv2/pay-virtualRecharge.html");
                // The body is the SDK's device params plus the user's state.
                AbstractMap params = sdk.getDeviceParams();
                params.put("state", user.state);
                request.addBodyParams(params);

                VirtualRechargeCallback rechargeCallback = new VirtualRechargeCallback(
                    pending,
                    user,
                    whiteListCallback);
                request.enqueueAs(WhiteListState.WhiteListResult.class, rechargeCallback);
            }
        } else {
            if (AppChecks.isActivityAlive(this.activity)) {
                this.dialog.dismiss();
            }
            controller.notifyResult(new Result<>(msg, false, 5));
        }
    }
}
