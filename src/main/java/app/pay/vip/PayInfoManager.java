/*
 * Fetches pay info for an amount and caches the coupon pair and VIP detail from the last
 * successful reply. requestPayInfo posts the device params plus the user's state and the amount,
 * and parses the reply as PayInfoResponse. On success it stores both parts and then passes the
 * result on. A failure yields a fresh FAILED result and leaves the cache unchanged.
 */
package app.pay.vip;

import android.text.TextUtils;

import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.support.network.Request;

import app.operate.Result;
import app.operate.ResultCallback;

import java.util.HashMap;

public final class PayInfoManager {

  PayInfoResponse.CouponPair coupons;
  PayInfoResponse.VipDetail vipDetail;

  /**
   * False until a reply has been cached; after that, true only when the delayed coupon's quota is
   * non-empty.
   */
  public boolean hasCoupon() {
    return coupons != null && !TextUtils.isEmpty(coupons.delayed.quota);
  }

  public void requestPayInfo(int amount, final ResultCallback<PayInfoResponse> callback) {
    HashMap<String, String> params =
        OperateSdk.getInstance().getDeviceParams();
    params.put("state", OperateSdk.getInstance().getUser().state);
    params.put("money", String.valueOf(amount));

    Request request = Request.post();
    request.setUrl("https://pay-api.example/openapiv2/pay-info.html");
    request.addBodyParams(params);
    request.enqueueAs(PayInfoResponse.class, new ResultCallback<PayInfoResponse>() {
          @Override
          public void onResult(Result<PayInfoResponse> result) {
            if (result.isSuccess()) {
              result.getData();
              // The cache is written before the callback runs, so the callback can already read
              // getCoupons and getVipDetail.
              coupons = result.getData().coupons;
              vipDetail = result.getData().vipDetail;
              callback.onResult(result);
            } else {
              callback.onResult(new Result<PayInfoResponse>(Result.FAILED));
            }
          }
        });
  }

  public PayInfoResponse.CouponPair getCoupons() {
    return coupons;
  }

  public PayInfoResponse.VipDetail getVipDetail() {
    return vipDetail;
  }
}
