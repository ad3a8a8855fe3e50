/*
 * Handles the result of a payment status query. It logs the result and stops with code 3 if the
 * shared manager is in a broken state. Otherwise it stores the code and message in the manager's
 * shared PayStatus and branches on the code. Code 0 hands the listener to the order-status check,
 * and code 2 reports processing. Any other code loads the payment tips first and then reports.
 */
package cn.m4399.operate.recharge.status;

import app.operate.Logger;
import app.operate.Result;
import app.operate.ResultCallback;
import app.operate.ResourceUtils;
import app.res.OperateErrorListener;
import app.res.ResourceIds;
import payment.PayStatus;
import pay.config.PayTips;

/**
 * 支付状态查询结果的回调。
 */

final class PayStatusCallback implements ResultCallback<Void> {
    final RechargeStatus.ConfirmStatus action;
    // 结果回调接口。
    final OperateErrorListener listener;

    PayStatusCallback(final RechargeStatus.ConfirmStatus action, final OperateErrorListener listener) {
        this.action = action;
        this.listener = listener;
    }

    @Override
    public final void onResult(final Result<Void> result) {
        Logger.debugFormat("///////*******: %s", result);
        final int code = result.getCode();
        final boolean broken = RechargeStatus.holder.isBrokenState();
        final OperateErrorListener listener = this.listener;

        // Returning here means nothing is cached, so the stored PayStatus keeps whatever it held
        // before this query.
        if (broken) {
            listener.onError(3, ResourceUtils.getString(ResourceIds
                    .m4399_error_broken_state));
            return;
        }

        // 缓存查询到的状态，状态码须先于文本赋值。
        final PayStatus payStatus = RechargeStatus.holder.getPayResult();
        payStatus.applyCode(code);
        payStatus.details = result.getMessage();

        // On success the listener is not called here; the order-status check started by
        // bindListener reports to it later.
        if (code == 0) {
            // 查询结果为成功，继续查询订单状态
            RechargeStatus.ConfirmStatus.bindListener(action, listener);
            return;
        }

        // For a code such as 5, the listener receives the tips request's own code and message, not
        // the status code that was stored above.
        if (code != 2)
            // 再获得支付文案
            RechargeStatus.holder.getStatusTracker().loadTips(new ResultCallback<PayTips.TipsModel>() {
                @Override
                public void onResult(final Result<PayTips.TipsModel> result) {
                    // 返回充值状态
                    listener.onError(result.getCode(), result.getMessage());
                }
            });
        else
            // 处理中
            listener.onError(2, "processing");
    }
}
