/*
 * Passes a PayStatusInfo result straight to the wrapped BatchResultHandler without inspecting it,
 * so success and failure are both decided there.
 */
package app.recharge;

import app.operate.BatchResultHandler;
import app.operate.Result;
import app.operate.ResultCallback;

import cn.m4399.operate.recharge.status.PayStatusInfo;

final class RechargeStatusCallback implements ResultCallback<PayStatusInfo> {
    final BatchResultHandler delegate;

    RechargeStatusCallback(BatchResultHandler delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void onResult(Result<PayStatusInfo> result) {
        this.delegate.onResult(result);
    }
}
