/*
 * A BatchResultHandler constructed with 2 that passes each error code and message on to the
 * wrapped OperateErrorListener.
 */
package app.recharge;

import app.operate.BatchResultHandler;
import app.res.OperateErrorListener;

final class TwoArgPayAdapter extends BatchResultHandler {
    final OperateErrorListener delegate;

    TwoArgPayAdapter(OperateErrorListener delegate) {
        super(2);
        this.delegate = delegate;
    }

    @Override
    public final void onError(
        int code,
        String message) {
        OperateErrorListener delegate = this.delegate;
        delegate.onError(code, message);
    }
}
