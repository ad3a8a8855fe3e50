/*
 * Pays an order from the account balance. Before paying, it checks that the recharge balance
 * covers the order's assigned amount. It sends only the "exchange" action as extra parameters and
 * checks the response for an optional "ordernum" path. The pay status then comes from parsing the
 * server response through the resolver for code "0".
 */
package app.pay;

import android.support.v4.app.FragmentActivity;

import app.domain.JsonRuleChecker;
import app.inquiry.StatusResolver;
import app.operate.JsonMap;
import app.operate.Result;
import app.operate.ResultCallback;
import app.recharge.RechargeManager;
import app.res.ResourceIds;
import payment.PayStatus;

import java.util.AbstractMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Pays the order by exchanging the account balance.
 */
final class ExchangePayChannel extends BasePayChannel {
    @Override
    protected final Map<String, String> getExtraParams() {
        AbstractMap<String, String> params = new JsonMap<>();
        params.put("ac", "exchange");

        return params;
    }

    @Override
    protected final Result checkAvailability() {
        // Fails with code 3 only when the balance is strictly below computeAssign(). An equal
        // balance passes, e.g. 100 against 100 is affordable.
        if (RechargeManager.getInstance().getBalance() < getOrder().computeAssign()) {
            return new Result<>(3, ResourceIds.m4399_ope_pay_impl_youbi_not_affordable, false);
        }

        return Result.SUCCESS;
    }

    @Override
    protected final boolean validateOrder(JSONObject order) {
        JsonRuleChecker checker = new JsonRuleChecker();
        checker.addOptionalPath("ordernum");
        return checker.validate(order);
    }

    @Override
    protected final void startPay(
            FragmentActivity activity, JSONObject result, ResultCallback<PayStatus> callback) {
        // The result comes from the response alone; the activity is not used.
        callback.onResult(require(StatusResolver.resolve("0").parseResponse(result)));
    }
}
