/*
 * Forwards a balance result to a shared BatchResultHandler. BalanceManager.loadBalance casts its
 * callback to this type when serving a cached balance.
 */
package app.recharge;

import app.operate.BatchResultHandler;
import app.operate.Result;
import app.operate.ResultCallback;

final class DoubleResultCallback implements ResultCallback<Double> {
    final BatchResultHandler delegate;

    DoubleResultCallback(BatchResultHandler delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void onResult(Result<Double> result) {
        this.delegate.onResult(result);
    }
}
