/*
 * Fetches the user's available balance from the pay service and caches it for five minutes.
 * loadBalance answers from the cache while it is valid; otherwise it resets the cache and calls
 * fetchBalance. The response is parsed into a BalanceCache and handled by BalanceCallback, which
 * stores a successful cache back into this manager. clear drops the cache, as UserStateObserver
 * does on a user change.
 */
package app.recharge;

import android.app.Activity;

import app.json.callback.JsonResultHandler;
import app.operate.Result;
import app.operate.ResultCallback;

import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.provider.RequestSigner;
import cn.m4399.operate.provider.UserModel;
import cn.m4399.operate.support.network.Request;

import org.json.JSONObject;

final class BalanceManager {
    /**
     * Starts with amount -1.0 and expireTime 0, so the first loadBalance always fetches.
     */
    BalanceManager.BalanceCache cache = new BalanceManager.BalanceCache();

    final void fetchBalance(
        Activity activity,
        ResultCallback<Double> callback) {
        UserModel user = OperateSdk.getInstance().getUser();
        Request request = Request.post();
        request.setUrl(RequestSigner.payNotifyUrl);
        request.addBodyParam("ac", "amount");
        request.addBodyParam("uid", user.uid);
        request.addBodyParam("token", user.accessToken);
        // game_union is read from RechargeManager's current order, so an order must exist when
        // fetching.
        request.addBodyParam("game_union", RechargeManager.getInstance().getCurrentOrder().gameUnion);

        BalanceCallback cb = new BalanceCallback(activity, this, callback);
        request.enqueueAs(BalanceManager.BalanceCache.class, cb);
    }

    final double getBalance() {
        return this.cache.amount;
    }

    final void loadBalance(
        Activity activity,
        ResultCallback<Double> callback) {
        // The cache is valid only with a real amount and before expiry: parsed at time t, it
        // serves calls until t + 300000 ms.
        boolean valid = this.cache.amount != -1.0 && System.currentTimeMillis()
            < this.cache.expireTime;
        if (valid) {
            // A cache hit requires the callback to be a DoubleResultCallback.
            DoubleResultCallback cb = (DoubleResultCallback) callback;
            Result<Double> result = new Result<>(
                Result.SUCCESS,
                Double.valueOf(this.cache.amount));
            cb.onResult(result);
        } else {
            // Reset before fetching, so a failed request reports -1.0 rather than an earlier
            // amount.
            this.cache = new BalanceManager.BalanceCache();
            fetchBalance(activity, callback);
        }
    }

    final void clear() {
        this.cache = new BalanceManager.BalanceCache();
    }

    static final class BalanceCache implements JsonResultHandler {
        int code;
        long expireTime;
        /**
         * -1.0 marks no known balance. A success with no amount object yields 0.0, and an amount
         * object without u_avallable_amount keeps -1.0.
         */
        double amount = -1.0;

        @Override
        public final boolean isSuccess(
            int index,
            JSONObject json) {
            // Both stats let parse run; any other stat, or a missing one read as "error", fails
            // the request.
            return "request_unusual".equals(json.optString("stat", "error"))
                || "success".equals(json.optString("stat", "error"));
        }

        @Override
        public final void parse(JSONObject json) {
            String stat = json.optString("stat", "error");
            if ("success".equals(stat)) {
                JSONObject amountObject = json.optJSONObject("amount");
                if (amountObject != null) {
                    this.amount = amountObject.optDouble("u_avallable_amount", -1.0);
                } else {
                    this.amount = 0.0;
                }

                // the balance stays cached for five minutes
                this.expireTime = System.currentTimeMillis() + 300000L;
                this.code = 0;
            } else {
                // Code 1 sends BalanceCallback to the captcha dialog; code 2 covers any other
                // stat.
                if ("request_unusual".equals(stat)) {
                    this.code = 1;
                } else {
                    this.code = 2;
                }
            }
        }
    }
}
