/*
 * Once the quick-login SDK supplies the number and the agreement list, it shows a QuickAuthDialog
 * for them. Cancelling that dialog reports a user cancellation through LoginCancelListener.
 */
package cn.m4399.operate.account;

import android.app.Activity;
import android.app.Dialog;

import java.util.ArrayList;

import R.PrivacyListener;

/**
 * 收到号码与协议列表后，展示一键登录弹窗
 */
final class ShowDialogCallback implements PrivacyListener {

    private final Activity activity;
    private final LoginFlow loginFlow;
    ShowDialogCallback(final LoginFlow loginFlow, final Activity activity) {
        this.loginFlow = loginFlow;
        this.activity = activity;
    }

    @Override
    public final void onPrivacyList(final String number, final ArrayList list) {
        final Dialog authDialog = new QuickAuthDialog(activity, number, list);
        authDialog.setOnCancelListener(new LoginCancelListener(this));
        authDialog.show();
    }
}
