/*
 * Handles the server's answer to the order-creation request that RechargeManager.startPayment
 * sends, and decides how the recharge goes on. On code 200 it either broadcasts the order, user
 * and config data to a cloud game box client and reports a forwarded result, or resumes the
 * recharge so balance, pay info and coupons load. Codes 11320 and 11321 show a pay popup that
 * resumes on success, 11323 shows an intercepting popup that only reports failure, and any other
 * code shows the error and ends the session through notifyResult. Only the direct resume path
 * hands the loading dialog on without dismissing it.
 */
package app.recharge;

import android.app.Activity;
import android.content.Intent;

import app.domain.JsonResponseParser;
import app.operate.AppChecks;
import app.operate.Logger;
import app.operate.Result;
import app.operate.ResultCallback;
import app.operate.SdkContext;
import app.popup.PopupActionHandler;
import app.res.OperateConfig;
import app.res.Order;
import app.res.PaySdk;
import app.res.ResourceIds;
import cn.m4399.operate.account.AccountFlow;
import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.provider.UserModel;
import cn.m4399.operate.support.app.ProgressDialog2;

import org.json.JSONObject;

/**
 * Created per order request and used once, as the callback of that request's enqueueAs.
 */
final class CreateOrderCallback implements ResultCallback<JsonResponseParser> {
    final Activity activity;
    final Order order;
    final RechargeManager manager;
    final ProgressDialog2 dialog;

    CreateOrderCallback(Activity activity, PaySdk.ResultCallback callback,
            Order order, RechargeManager manager, ProgressDialog2 dialog) {
        this.manager = manager;
        this.activity = activity;
        this.dialog = dialog;
        this.order = order;
    }

    @Override
    public void onResult(final Result<JsonResponseParser> result) {

        PaySdk.getInstance().getConfig();

        final int code = result.getCode();
        if (code == 200) {
            JSONObject extraData = result.getData().getResponse();
            // 是否转发云游戏盒子支付
            boolean forwardCloudPay = extraData != null && extraData.optInt("yun_game", 0) == 1;
            // A missing response, or a yun_game value other than 1 (an absent key gives the
            // default 0), takes the direct pay path.
            if (forwardCloudPay) {
                if (AppChecks.isActivityAlive(activity)) {
                    dialog.dismiss();
                }
                Logger.debug("Example SDK: recharge forward to game box client");
                // All extras are strings, so money and support_excess go through String.valueOf
                // for the receiving client to read as text.
                Intent request = new Intent("PayForCloud.ACTION_CLOUD_PAY");
                request.putExtra("money", String.valueOf(order.getMoney()));
                request.putExtra("mark", order.getMark());
                request.putExtra("commodity", order.getCommodity());
                request.putExtra("support_excess", String.valueOf(order.isSupportExcess()));
                request.putExtra("passthrough", order.getPassthrough());

                OperateSdk sdk = OperateSdk.getInstance();
                UserModel user = sdk.getUser();
                request.putExtra("state", user.state);
                request.putExtra("uid", user.uid);
                request.putExtra("server_id", user.server);

                OperateConfig config = PaySdk.getInstance().getConfig();
                request.putExtra("orientation", String.valueOf(config.getOrientation()));
                request.putExtra("game_key", config.getGameKey());
                // game_union comes from the singleton's current pay config, not from the manager
                // field, so it reflects whatever config is loaded when the broadcast is built.
                request.putExtra("game_union", RechargeManager.getInstance().getCurrentOrder().gameUnion);
                request.putExtra("device", sdk.getDeviceInfo());

                SdkContext.getContext().sendBroadcast(request);
                Logger.debugFormat("Forward pay request: %s", request.getExtras());
                // Code 42 is reported as a success, and notifyResult clears the paying flag, so
                // the game's callback gets the forward message once and later results of this
                // session are dropped.
                RechargeManager.getInstance().notifyResult(new Result<Void>(42,
                        ResourceIds.m4399_ope_pay_cloud_message_forward, true));
            } else {
                // 直接支付
                RechargeManager.resumeRecharge(manager, activity, dialog);
            }
        } else if (code == 11320
                || code == 11321) {
            // Show a popup; go on with the recharge if it succeeds.
            dialog.dismiss();
            new PopupActionHandler().showPayPopup(
                    activity, result.getData().getResponse(), new ResultCallback<Void>() {
                        @Override
                        public void onResult(Result<Void> res) {
                            // A successful popup continues exactly as the direct pay path does,
                            // reusing the dismissed dialog reference.
                            if (res.isSuccess()) {
                                RechargeManager.resumeRecharge(manager, activity, dialog);
                            } else {
                                // The failure carries the popup's message but keeps the
                                // create-order code, 11320 or 11321.
                                manager.notifyResult(new Result<Void>(res.getMessage(), false, code));
                            }
                        }
                    });
        } else if (code == 11323) {
            // Show an intercepting popup; report the failure if it doesn't succeed.
            dialog.dismiss();
            new PopupActionHandler().showInterceptPopup(
                    activity, result.getData().getResponse(),
                    new ResultCallback<Void>() {
                        @Override
                        public void onResult(Result<Void> res) {
                            // A successful intercept popup reports nothing here, so the session
                            // stays open until something else finishes it.
                            if (!res.isSuccess()) {
                                // Uses the create-order message from the outer result, not the
                                // popup's message.
                                manager.notifyResult(
                                        new Result<Void>(result.getMessage(),
                                                false, code));
                            }
                        }
                    });
        } else {
            // Dismiss loading indicator when an error occurred.
            if (AppChecks.isActivityAlive(activity)) {
                dialog.dismiss();
            }
            // The error is shown before the result is reported.
            AccountFlow.showErrorIfNeeded(code, activity, result.getMessage());
            // Only code 58 is reported with a success flag of true; every other code here reports
            // failure.
            boolean needsLogin = code == 58;
            manager.notifyResult(new Result<Void>(result.getMessage(),
                    needsLogin, code));
        }
    }
}
