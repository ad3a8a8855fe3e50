/*
 * Captcha dialog shown when the order reply has stat request_unusual; it keeps what is needed to
 * resume that order. Cancelling fails the caller with code 1 and the evaded message. A passed
 * check resends the stored order request through bindCallback, so its reply is routed again by
 * stat.
 */
package pay.verify;

import app.operate.Result;
import app.operate.ResultCallback;
import app.order.OrderModel;
import app.res.ResourceIds;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

/**
 * 请求异常时需重新输入验证码的验证码输入框
 */
final class RiskCaptchaDialog extends CaptchaDialog {
    final PayOrderManager manager;
    final ResultCallback callback;
    final FragmentActivity activity;
    final OrderModel order;

    RiskCaptchaDialog(PayOrderManager manager, Activity subjectActivity, ResultCallback callback,
            FragmentActivity activity, OrderModel order) {
        // subjectActivity hosts the dialog, while activity and order are kept for the resend;
        // handleResult passes the same activity for both.
        super(subjectActivity);
        this.manager = manager;
        this.callback = callback;
        this.activity = activity;
        this.order = order;
    }

    @Override
    protected void onVerifyResult(int result) {
        if (result == 1) {
            callback.onResult(new Result(
                    1,
                    ResourceIds.m4399_ope_pay_captcha_msg_evaded,
                    false));
        } else {
            PayOrderManager.bindCallback(this.manager, this.activity, this.order, this.callback);
        }
    }
}
