/*
 * Handles a click on a coupon's action button in the success-page grids, picking the action from
 * coupon.button.func. Claiming in the SDK posts a request, and on success it rewrites both the
 * button view and the coupon's button model, so the next click takes the exit path. The game-box
 * path opens the coupon center for this coupon. The exit path presses back. Both use the activity
 * held by PayStatusHelper.currentActivity. Every click then reports a tracking event through
 * uploadLog.
 */
package cn.m4399.operate.recharge.status;

import app.res.ColorRes;
import app.res.DrawableIds;
import app.res.ResourceIds;
import app.operate.ActivityHelper;
import app.operate.AppChecks;
import app.operate.Result;
import app.operate.ResourceUtils;
import app.operate.ResultCallback;
import app.domain.JsonResponseParser;
import app.gamebox.GameBoxLauncher;
import app.gamebox.SdkTagBuilder;
import app.recharge.RechargeManager;
import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.support.app.AbsActivity;
import cn.m4399.operate.support.network.Request;
import event.ClickEventTracker;

import android.view.View;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

final class CouponUseClickListener implements View.OnClickListener {
    final PayStatusInfo.CouponInfo coupon;
    /**
     * Gives access to operationView, which is restyled in place after a successful claim.
     */
    final PayStatusHelper.CouponItemHolder holder;

    CouponUseClickListener(PayStatusHelper.CouponItemHolder h, PayStatusInfo.CouponInfo c) {
        this.holder = h;
        this.coupon = c;
    }

    @Override
    public void onClick(View v) {
        // Tracked destination; it stays "sdk" for unknown func values, which are still logged.
        String gotoWhere = "sdk";
        // Switching on a String throws NullPointerException when the value is null, so the button
        // model must always carry a func.
        switch (coupon.button.func) {
            case "get_at_sdk":
                gotoWhere = "sdk";
                final String couponId = coupon.id;
                ResultCallback<JsonResponseParser> getCoupon = new ResultCallback<JsonResponseParser>() {
                    @Override
                    public void onResult(Result<JsonResponseParser> result) {
                        // Both the success flag and code 200 are required, otherwise only the
                        // toast runs. The new style matches the non-highlighted style from
                        // CouponItemHolder.bindData, and func becomes "exit" so a second click
                        // closes the page instead of claiming again.
                        if (result.isSuccess() && result.getCode() == 200) {
                            holder.operationView.setText(ResourceIds.m4399_ope_coupon_use);
                            holder.operationView.setTextColor(ResourceUtils.getColor(ColorRes.m4399_ope_pay_orange_ffa92d));
                            holder.operationView.setBackgroundResource(DrawableIds.m4399_ope_ripple_pay_success_coupon_use);
                            coupon.button.highlight = false;
                            coupon.button.name = ResourceUtils.getString(ResourceIds.m4399_ope_coupon_use);
                            coupon.button.func = "exit";
                        }
                        ActivityHelper.showToastText(result.getMessage());
                    }
                };
                // The SDK's device params are extended with the user state and the coupon id, sent
                // as "cid".
                HashMap params = OperateSdk.getInstance().getDeviceParams();
                params.put("state", OperateSdk.getInstance().getUser().state);
                params.put("cid", couponId);
                Request request = Request.post();
                request.setUrl("https://m.sdk-api.example/openapiv2/gbcoupon-detail.html");
                request.addBodyParams(params);
                request.enqueueAs(JsonResponseParser.class, getCoupon);
                break;
            case "get_at_gamebox":
                gotoWhere = "box";
                // currentActivity is assigned in ComplexSuccessStatus.setupView before the grids
                // get their adapters, so it is set by the time these buttons exist. The weak
                // reference may still have lost its activity, so the activity is checked alive
                // before use.
                AbsActivity current = PayStatusHelper.currentActivity.get();
                if (AppChecks.isActivityAlive(current)) {
                    GameBoxLauncher couponCenter = new GameBoxLauncher();
                    couponCenter.openCouponCenter(coupon.id);
                    SdkTagBuilder tracing = new SdkTagBuilder();
                    tracing.appendPart(ResourceUtils.getString(ResourceIds.m4399_ope_pay_success_complex_trace));
                    tracing.appendPart(ResourceUtils.getString(ResourceIds.m4399_ope_coupon_use_trace));
                    couponCenter.setTraceFrom(tracing);
                    couponCenter.launchOnUiThread(current);
                }
                break;
            case "exit":
                gotoWhere = "sdk";
                AbsActivity activity = PayStatusHelper.currentActivity.get();
                if (AppChecks.isActivityAlive(activity)) {
                    activity.onBackPressed();
                }
                break;
            default:
                break;
        }
        // The logged text is the button label read right after the switch.
        uploadLog(coupon.id, String.valueOf(holder.operationView.getText()), gotoWhere);
    }

    /**
     * Builds a JSON record of the click with the game key, SDK version and current pay id, and
     * reports it as event 110 (100 + 10). A JSONException only prints a stack trace, so a failed
     * build skips the report without breaking the click.
     */
    private void uploadLog(String couponId, String text, String where) {
        try {
            JSONObject json = new JSONObject();
            json.put("text", text);
            json.put("goto", where);
            json.put("coupon_id", couponId);
            json.put("gamekey", OperateSdk.getInstance().getConfig().gameKey);
            json.put("sdk_version", OperateSdk.getSdkVersion());
            json.put("orderid", RechargeManager.getInstance().getPayModel().getPayId());
            ClickEventTracker.reportEvent(100 + 10, String.valueOf(json));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
