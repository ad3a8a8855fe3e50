/*
 * Handles the coupon fetch started by loadRedDot. On a code-200 reply, first per login, it shows a
 * panel with the time left until the coupon, and a tap opens the coupon page in a user center
 * dialog. Every path then starts the recommendation fetch exactly once.
 */
package floatball;

import android.app.Activity;

import app.operate.Result;
import app.operate.ResultCallback;
import app.operate.ResourceUtils;
import app.res.ResourceIds;
import cn.m4399.operate.extension.index.UserCenterDialog;
import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.support.network.Response;

final class CouponCallback implements ResultCallback<Response> {

    final FabController controller;

    CouponCallback(FabController controller) {
        this.controller = controller;
    }

    @Override
    public void onResult(Result<Response> result) {
        if (result.getData() != null
                && result.getData().getJsonObject() != null
                && result.getData().getJsonObject().optInt("code", 0) == 200
                && !controller.couponReceived) {
            // Set before anything else so a later reply in the same login cannot prompt again;
            // update clears it on the next login.
            controller.couponReceived = true;

            int remainingSeconds = OperateSdk.getInstance().getStatistics().getRemainingSeconds();

            // Returning here skips the loadRecommend call at the end, so the chain still continues
            // only once.
            if (null == controller.popupView) {
                controller.loadRecommend();
                return;
            }

            // Whole minutes, rounded down but shown as at least 1: 150 s gives 2 and 45 s gives 1
            // (0 raised to 1). Exactly 0 s picks the ready-to-receive text instead.
            int minute = remainingSeconds / 60;
            int showMinute = minute == 0 ? 1 : minute;

            String content = remainingSeconds == 0
                    ? ResourceUtils.getString(ResourceIds.m4399_ope_fab_delay_coupon_receive)
                    : ResourceUtils.getStringFormat(ResourceIds.m4399_ope_fab_delay_prompt, showMinute);

            PanelConfigBuilder builder = new PanelConfigBuilder();
            builder.activeText = content;
            builder.activeIconVisible = true;

            controller.popupView.handleEvent(new PanelConfig(builder), new DismissListener() {
                @Override public void onDismiss() {
                    Activity activity = FabController.getActivity();
                    String url = OperateSdk.getInstance().getConfig().coupon.myEnterUrl;
                    boolean orientationChanged = controller.checkOrientationChanged();
                    new UserCenterDialog(activity, url,
                            false, orientationChanged).show();
                }
            });
        }

        controller.loadRecommend();
    }
}
