/*
 * Web dialog for the phone step. The page calls bindPhoneCallback.onResult, which records a result
 * code and closes the dialog, and PhoneDismissListener then reports that result. Dismissal also
 * clears the step's running flag.
 */
package cn.m4399.operate.main.authenticate;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import app.operate.Logger;
import app.res.OperateErrorListener;
import app.nav.HtmlDialog;

import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.support.app.AbsDialog;

final class PhoneAuthDialog extends HtmlDialog {

    final AuthStep.StPhone phone;
    final OperateErrorListener listener;
    /**
     * Defaults to 55, so closing the page without a callback reports a cancel with an empty
     * message.
     */
    int resultState = 55;
    String resultMessage = "";

    PhoneAuthDialog(AuthStep.StPhone phone, Activity activity, String url, AbsDialog.DialogParams param,
                    OperateErrorListener listener) {
        super(activity, url, //
                2, param);
        this.phone = phone;
        this.listener = listener;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        phone.running = false;
    }

    @Override
    protected void initData() {
        super.initData();

        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void onResult(int code, String message) {
                Logger.debugFormat("///=== Authentication after phone: %d, %s", code, message);

                // Code 1 leaves the page open. 2 marks the user's phone as bound and passes with
                // 50, and -2 cancels with 55. Any other code keeps the previous state, 55 unless
                // set earlier, but still closes the dialog with the page's message.
                if (code == 1) {
                    return;
                }

                if (code == 2) {
                    resultState = 50;
                    OperateSdk.getInstance().getUser().phoneBound = 2;
                } else if (code == -2) {
                    resultState = 55;
                }
                resultMessage = message;
                dismiss();
            }
        }, "bindPhoneCallback");

        setOnDismissListener(new PhoneDismissListener(this));
    }
}
