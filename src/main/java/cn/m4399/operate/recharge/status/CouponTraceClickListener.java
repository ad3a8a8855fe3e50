/*
 * Click listener that opens the coupon center from the given activity, tagged with a two-part
 * trace built from the pay-success and coupon-use strings.
 */
package cn.m4399.operate.recharge.status;

import android.view.View;

import app.operate.ResourceUtils;
import app.res.ResourceIds;
import app.gamebox.GameBoxLauncher;
import app.gamebox.SdkTagBuilder;
import cn.m4399.operate.support.app.AbsActivity;

final class CouponTraceClickListener implements View.OnClickListener {
    final AbsActivity activity;

    CouponTraceClickListener(AbsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The launcher gets its target and trace before launchOnUiThread receives the activity, so
        // it is fully set up when it starts.
        GameBoxLauncher couponCenter = new GameBoxLauncher();
        SdkTagBuilder tracing = new SdkTagBuilder();
        tracing.appendPart(ResourceUtils.getString(ResourceIds.m4399_ope_pay_success_complex_trace));
        tracing.appendPart(ResourceUtils.getString(ResourceIds.m4399_ope_coupon_use_trace));
        couponCenter.setTraceFrom(tracing);
        couponCenter.openCouponCenter("");
        couponCenter.launchOnUiThread(activity);
    }
}
