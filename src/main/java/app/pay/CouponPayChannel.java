/*
 * Settles an order with a coupon. It adds coupon request parameters: the action, the original
 * order money, the pay type and the coupon id. The response is checked only for an optional
 * "order" path. Payment then reports success at once. setPayType has to be called before the
 * parameters are built, or pay_type goes out as null.
 */
package app.pay;

import android.support.v4.app.FragmentActivity;

import app.domain.JsonRuleChecker;
import app.operate.JsonMap;
import app.operate.Result;
import app.operate.ResultCallback;
import app.order.OrderModel;
import app.res.ResourceIds;
import payment.PayStatus;

import java.util.AbstractMap;
import java.util.Map;

import org.json.JSONObject;

public final class CouponPayChannel extends BasePayChannel {
    /**
     * Sent as pay_type. It is set only through setPayType and stays null until that is called.
     */
    private String mPayType;

    @Override
    protected final Map<String, String> getExtraParams() {
        OrderModel order = getOrder();
        AbstractMap<String, String> params = new JsonMap<>();

        params.put("ac", "coupon");
        // The original order's money as a decimal string, e.g. 600 becomes "600".
        params.put("use_money", String.valueOf(order.origin.getMoney()));
        params.put("pay_type", mPayType);
        params.put("coupon_id", order.getCouponId());

        return params;
    }

    @Override
    protected final boolean validateOrder(JSONObject order) {
        JsonRuleChecker checker = new JsonRuleChecker();
        checker.addOptionalPath("order");
        return checker.validate(order);
    }

    @Override
    protected final void startPay(
            FragmentActivity activity, JSONObject result, ResultCallback<PayStatus> callback) {
        // Completes immediately with status code 0 and the success details message. No external
        // app or page is opened for this channel.
        callback.onResult(
                require(new Result<PayStatus>(0, ResourceIds.m4399_ope_pay_status_success_details, true)));
    }

    public final void setPayType(String payType) {
        mPayType = payType;
    }
}
