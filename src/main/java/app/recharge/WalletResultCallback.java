/*
 * Forwards a PayInfoResponse result unchanged to the wrapped BatchResultHandler, which decides how
 * its success and failure are handled.
 */
package app.recharge;

import app.operate.BatchResultHandler;
import app.operate.Result;
import app.operate.ResultCallback;

import app.pay.vip.PayInfoResponse;

final class WalletResultCallback implements ResultCallback<PayInfoResponse> {
    final BatchResultHandler delegate;

    WalletResultCallback(BatchResultHandler delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void onResult(Result<PayInfoResponse> result) {
        this.delegate.onResult(result);
    }
}
