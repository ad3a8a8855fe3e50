/*
 * Holds the current user's coupons for one amount and fetches them from the pay server. load posts
 * the device params, the user's state and the money, and CouponList checks and parses the reply.
 * The outcome replaces data, which findCoupon then searches.
 */
package cn.m4399.operate.recharge.coupon;

import app.domain.JsonRuleChecker;
import app.json.callback.JsonResultHandler;
import app.operate.Result;
import app.operate.ResultCallback;

import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.support.network.Request;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The user's coupons that an order of some money may use, best first, as the pay server lists
 * them for the recharge page.
 */
public final class CouponManager {
    public CouponList data = new CouponList();

    /** Null when the user holds no coupon of that id. */
    public Coupon findCoupon(String id) {
        for (Coupon coupon : data.coupons) {
            // A linear search that returns the first match. Ids come from optString and are never
            // null, so a null id finds nothing.
            if (coupon.id.equals(id)) {
                return coupon;
            }
        }
        return null;
    }

    /** Lists the coupons for the money; a failure leaves none. */
    public void load(int money, final ResultCallback<Void> callback) {
        Request request = Request.post();
        request.setUrl("https://m.payapi.example/openapiv2/pay-coupon.html");
        request.addBodyParams(OperateSdk.getInstance().getDeviceParams());
        request.addBodyParam("state", OperateSdk.getInstance().getUser().state);
        request.addBodyParam("money", String.valueOf(money));
        request.enqueueAs(CouponList.class, new ResultCallback<CouponList>() {
            @Override
            public void onResult(Result<CouponList> result) {
                // A failed load replaces the old list with an empty one, so coupons from an
                // earlier amount are not kept. The callback is told in both cases.
                data = result.isSuccess() ? result.getData() : new CouponList();
                callback.onResult(new Result<Void>(result));
            }
        });
    }

    public static final class CouponList implements JsonResultHandler {
        public final ArrayList<Coupon> coupons = new ArrayList<>();

        @Override
        public boolean isSuccess(int code, JSONObject body) {
            // The reply counts as a success only when its code field is 200; the result path may
            // be absent.
            return new JsonRuleChecker().addExpectedValue(200, "code").addOptionalPath("result").validate(body);
        }

        @Override
        public void parse(JSONObject result) {
            JSONArray list = result.optJSONArray("coupons");
            // A missing coupons array leaves the list empty, and entries that are not objects are
            // skipped.
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject item = list.optJSONObject(i);
                if (item != null) {
                    coupons.add(new Coupon(item));
                }
            }
        }
    }
}
