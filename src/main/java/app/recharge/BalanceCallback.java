/*
 * Handles the parsed balance response for BalanceManager. A good result is stored in the manager's
 * cache and reported, a flagged request opens a captcha dialog, and anything else reports the
 * previously cached amount.
 */
package app.recharge;

import android.app.Activity;

import app.operate.Result;
import app.operate.ResultCallback;

final class BalanceCallback implements ResultCallback<BalanceManager.BalanceCache> {
    final BalanceManager manager;
    final ResultCallback callback;
    final Activity activity;

    BalanceCallback(
        Activity activity,
        BalanceManager manager,
        ResultCallback callback) {
        this.manager = manager;
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public final void onResult(Result<BalanceManager.BalanceCache> result) {
        if (result.isSuccess()) {
            BalanceManager.BalanceCache cache = result.getData();
            int code = cache.code;
            // Code 0 comes from a "success" stat, and storing the cache lets loadBalance serve it
            // until it expires. Code 1 comes from "request_unusual" and opens the captcha dialog
            // instead of calling back.
            if (code == 0) {
                BalanceManager manager = this.manager;
                manager.cache = cache;

                this.callback.onResult(new Result<>(result, cache.amount));
            } else if (code == 1) {
                (new BalanceCaptchaDialog(this, this.activity)).show();
            } else {
                // Any other code, and a failed request, report the manager's current amount, which
                // is -1.0 after loadBalance has reset the cache.
                ResultCallback callback = this.callback;
                callback.onResult(new Result<>(result, this.manager.cache.amount));
            }
        } else {
            ResultCallback callback = this.callback;
            callback.onResult(new Result<>(result, this.manager.cache.amount));
        }
    }
}
