/*
 * A BatchResultHandler constructed with 3 that passes each error code and message on to the
 * wrapped OperateErrorListener.
 */
package app.recharge;

import app.operate.BatchResultHandler;
import app.res.OperateErrorListener;

final class ThreeArgPayAdapter extends BatchResultHandler {
    final OperateErrorListener delegate;

    ThreeArgPayAdapter(OperateErrorListener delegate) {
        super(3);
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
