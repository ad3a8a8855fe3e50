/*
 * Caches the latest post-payment panel info fetched from the server and tells the UI whether there
 * is anything to show. requestInfo posts device, user, VIP and order parameters, stores the
 * returned data, and then hands the result to the caller; clear drops the cache.
 */
package cn.m4399.operate.recharge.status;

import android.text.TextUtils;

import app.operate.Result;
import app.operate.ResultCallback;
import app.recharge.RechargeManager;

import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.support.network.Request;

import java.util.HashMap;

/**
 * 本地持有尊龙 VIP，优惠信息
 */

public final class PayStatusManager {
    private PayStatusInfo info;

    public final boolean hasContent() {
        // True unless every section is empty, meaning no coupon box button name, no coupons in
        // either group, a closed activity and a hidden VIP. A null cache counts as no content.
        return null != info
                && !(TextUtils.isEmpty(info.couponBox.buttonName)
                && info.coupons.size() <= 0
                && info.coupons2.size() <= 0
                && info.activity.closed
                && info.vip.hidden);
    }

    public final PayStatusInfo getInfo() {
        return info;
    }

    public final void requestInfo(final ResultCallback<PayStatusInfo> callback) {
        HashMap<String, String> params = OperateSdk.getInstance().getDeviceParams();
        params.put("state", OperateSdk.getInstance().getUser().state);
        params.put("vip_level", RechargeManager.getInstance().getPayInfo().getVipDetail().vipLevel);
        // 充值后的金额
        params.put("money", RechargeManager.getInstance().getPayModel().computeAssign() + "");
        params.put("mark", RechargeManager.getInstance().getPayModel().getMark());

        final Request request = Request.post();
        request.setUrl("https://m.gameapi.example/openapiv2/pay-followUp.html");
        request.addBodyParams(params);
        request.enqueueAs(PayStatusInfo.class, new ResultCallback<PayStatusInfo>() {
            @Override
            public void onResult(Result<PayStatusInfo> result) {
                PayStatusInfo data = result.getData();
                // The cache is replaced before the caller's callback runs, so that callback can
                // already read the new data through getInfo.
                info = data;
                callback.onResult(result);
            }
        });
    }

    public final void clear() {
        info = null;
    }
}
