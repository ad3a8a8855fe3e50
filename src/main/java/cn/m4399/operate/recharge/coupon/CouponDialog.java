package cn.m4399.operate.recharge.coupon;

import android.app.Activity;

import app.operate.Result;
import app.operate.ResultCallback;

import cn.m4399.operate.extension.index.UserCenterJsInterface;
import pelnoto.PelnoTo;

/**
 * The coupon page opened from the recharge page, where the user receives the coupon of couponId;
 * the page learns that id (cid) through its "opeNativeApi" bridge.
 */
public final class CouponDialog extends PelnoTo {
    private final String couponId;

    public CouponDialog(Activity activity, String url, String couponId, boolean translucent,
            boolean notch) {
        super(activity, url, translucent, notch ? 1 : 0);
        this.couponId = couponId;
    }

    @Override
    protected void initData() {
        super.initData();
        webView.addJavascriptInterface(new UserCenterJsInterface(getOwnerActivity(), webView, this,
                couponId, new ResultCallback<Void>() {
                    @Override
                    public void onResult(Result<Void> result) {
                    }
                }), "opeNativeApi");
    }
}
