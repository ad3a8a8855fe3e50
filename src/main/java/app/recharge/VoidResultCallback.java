/*
 * Forwards a data-less Result<Void> unchanged to the wrapped BatchResultHandler.
 */
package app.recharge;

import app.operate.BatchResultHandler;
import app.operate.Result;
import app.operate.ResultCallback;

final class VoidResultCallback implements ResultCallback<Void> {
    final BatchResultHandler delegate;

    VoidResultCallback(BatchResultHandler delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void onResult(Result<Void> result) {
        this.delegate.onResult(result);
    }
}
