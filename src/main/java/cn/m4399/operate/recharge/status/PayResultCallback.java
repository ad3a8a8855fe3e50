/*
 * Receives the result of loading payment tips and passes only its code and message to an error
 * listener; the tips data itself is dropped.
 */
package cn.m4399.operate.recharge.status;

import app.operate.Result;
import app.operate.ResultCallback;
import app.res.OperateErrorListener;
import pay.config.PayTips;

/**
 * 获取支付文案结果的回调，结果码和信息转交给监听器。
 */

final class PayResultCallback implements ResultCallback<PayTips.TipsModel> {
    final OperateErrorListener listener;

    PayResultCallback(OperateErrorListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onResult(final Result<PayTips.TipsModel> result) {
        int code = result.getCode();
        final String msg = result.getMessage();

        // Every result, success or failure, goes through onError, so the listener must tell
        // outcomes apart by the code.
        listener.onError(code, msg);
    }
}
