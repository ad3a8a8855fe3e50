/*
 * Starts a login with code 21 when the manual-check dialog's account button is clicked. Each click
 * builds a fresh ReauthCallback, so the dialog and the caller's callback are reached once that
 * login ends.
 */
package cn.m4399.operate.anti;

import android.app.Activity;
import android.view.View;

import cn.m4399.operate.account.AccountFlow;
import app.operate.ResultCallback;

final class ReauthWithCallbackClick implements View.OnClickListener {
    final Activity activity;
    final ManualCheckDialog dialog;
    final ResultCallback callback;

    ReauthWithCallbackClick(Activity activity, ManualCheckDialog dialog, ResultCallback callback) {
        this.activity = activity;
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public final void onClick(View v) {
        ReauthCallback reauthCallback = new ReauthCallback(dialog, callback);
        AccountFlow.loginWithCallback(activity, 21, reauthCallback);
    }
}
