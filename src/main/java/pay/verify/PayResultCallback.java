/*
 * Receives the reply to an order request. A successful transport result goes to handleResult for
 * routing by stat. A failed one is reported with the stored request body, the whole result and its
 * code, then passed to the caller unchanged. A new instance is created for each send, both by
 * submitOrder and by the captcha retry.
 */
package pay.verify;

import app.domain.JsonResponseParser;
import event.ErrorReporter;
import app.operate.Result;
import app.operate.ResultCallback;
import app.order.OrderModel;

import android.support.v4.app.FragmentActivity;

/**
 * 订单结果处理器
 */
final class PayResultCallback implements ResultCallback<JsonResponseParser> {
    final PayOrderManager manager;
    final FragmentActivity activity;
    final OrderModel order;
    final ResultCallback callback;

    PayResultCallback(PayOrderManager manager, FragmentActivity activity, OrderModel order,
            ResultCallback callback) {
        this.manager = manager;
        this.activity = activity;
        this.order = order;
        this.callback = callback;
    }

    @Override
    public void onResult(Result<JsonResponseParser> result) {
        if (result.isSuccess()) {
            PayOrderManager.handleResult(manager, activity, order, result, callback);
        } else {
            ErrorReporter reporter = new ErrorReporter();
            reporter.setAction("pay.order");
            reporter.setParams(manager.request.getBody());
            reporter.setErrorResponse(String.valueOf(result));
            reporter.setStatusCode(result.getCode());
            reporter.submit();

            callback.onResult(result);
        }
    }
}
