/*
 * Captcha dialog opened by BalanceCallback when the balance request is flagged. A verify result of
 * 1 reports the captcha message to the waiting callback with amount -1.0. Any other result repeats
 * fetchBalance with the same activity and callback, so a new flag opens a new dialog.
 */
package app.recharge;

import android.app.Activity;

import app.operate.Result;
import app.res.ResourceIds;

final class BalanceCaptchaDialog extends pay.verify.CaptchaDialog {
    final BalanceCallback parent;

    BalanceCaptchaDialog(BalanceCallback parent, Activity activity) {
        super(activity);
        this.parent = parent;
    }

    @Override
    protected final void onVerifyResult(int result) {
        BalanceCallback parent = this.parent;
        if (result == 1) {
            parent.callback.onResult(new Result<>(
                1,
                ResourceIds.m4399_ope_pay_captcha_msg_evaded,
                -1.0));
            return;
        }

        BalanceManager manager = parent.manager;
        manager.fetchBalance(parent.activity, parent.callback);
    }
}
