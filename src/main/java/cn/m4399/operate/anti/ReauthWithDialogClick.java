/*
 * Starts a login with code 21 when the real-name dialog's account button is clicked. Each click
 * builds a fresh ReauthCallback that dismisses this dialog and notifies the caller after a
 * successful login.
 */
package cn.m4399.operate.anti;

import android.app.Activity;
import android.view.View;

import cn.m4399.operate.account.AccountFlow;
import app.operate.ResultCallback;

final class ReauthWithDialogClick implements View.OnClickListener {
    final Activity activity;
    final RealNameAuthDialog owner;
    final ResultCallback callback;

    ReauthWithDialogClick(Activity activity, RealNameAuthDialog owner, ResultCallback callback) {
        this.activity = activity;
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void onClick(View view) {
        ReauthCallback reauthCallback = new ReauthCallback(owner, callback);
        AccountFlow.loginWithCallback(activity, 21, reauthCallback);
    }
}
