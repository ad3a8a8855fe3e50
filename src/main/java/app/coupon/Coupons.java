package app.coupon;

import app.operate.Result;
import app.operate.ResultCallback;

import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.support.network.Response;

/**
 * The general coupon flow that follows the VIP coupon dialog.
 */
public final class Coupons {

    /**
     * Fetches the signed-in user's delayed coupons, so that they start counting down.
     */
    public static void requestCoupons() {
        OperateSdk.getInstance().getStatistics().fetchCoupon(new ResultCallback<Response>() {
            @Override
            public void onResult(Result<Response> result) {
            }
        });
    }
}
