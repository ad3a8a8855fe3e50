/*
 * Forwards a PayTips.TipsModel result unchanged to the wrapped BatchResultHandler, which then
 * decides how its success or failure is handled.
 */
package app.recharge;

import app.operate.BatchResultHandler;
import app.operate.Result;
import app.operate.ResultCallback;

import pay.config.PayTips;

final class OrderResultCallback implements ResultCallback<PayTips.TipsModel> {
    final BatchResultHandler delegate;

    OrderResultCallback(BatchResultHandler delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void onResult(Result<PayTips.TipsModel> result) {
        this.delegate.onResult(result);
    }
}
