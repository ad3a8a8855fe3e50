package cn.m4399.operate.recharge.coupon;

import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.support.network.Request;

import org.json.JSONObject;

/**
 * A coupon of the user that an order may use. Status 1 or 5 is usable; icon type 1 marks an
 * exclusive coupon, any other a VIP one.
 */
public final class Coupon {
    public String id;
    public String name;
    public String iconTitle;
    public String period;
    public int quota;
    public int minRecharge;
    public int status;
    public int iconType;

    Coupon(JSONObject json) {
        id = json.optString("id");
        name = json.optString("name");
        iconTitle = json.optString("icon_title");
        period = json.optString("expire_time");
        quota = json.optInt("quota");
        minRecharge = json.optInt("min_recharge");
        status = json.optInt("status");
        iconType = json.optInt("icon_type");
    }

    /**
     * Gives the coupon back after the order it was locked for (mark, money) ended with payStatus
     * instead of a payment.
     */
    public void unlock(String mark, int money, int payStatus) {
        Request request = Request.post();
        request.setUrl("https://m.payapi.example/openapiv2/pay-couponUnlock.html");
        request.addBodyParams(OperateSdk.getInstance().getDeviceParams());
        request.addBodyParam("state", OperateSdk.getInstance().getUser().state);
        request.addBodyParam("coupon_id", id);
        request.addBodyParam("mark", mark);
        request.addBodyParam("money", String.valueOf(money));
        request.addBodyParam("status", String.valueOf(payStatus));
        request.executeIgnoringResult();
    }

    @Override
    public String toString() {
        return "Coupon{id='" + id + "', quota=" + quota + ", minRecharge=" + minRecharge
                + ", status=" + status + '}';
    }
}
