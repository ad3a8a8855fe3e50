/*
 * Reports a user cancellation to AccountManager, as failure code 18 with the cancelled-login
 * message, whenever the quick-login dialog it is attached to is cancelled.
 */
package cn.m4399.operate.account;

import android.content.DialogInterface;

import app.operate.Result;
import app.res.ResourceIds;

/**
 * 一键登录弹窗被取消时，回调用户取消登录
 */
final class LoginCancelListener implements DialogInterface.OnCancelListener {

    private final ShowDialogCallback showDialogCallback;
    LoginCancelListener(final ShowDialogCallback showDialogCallback) {
        this.showDialogCallback = showDialogCallback;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        AccountManager.getInstance().notifyResult(
                new Result<Void>(18, ResourceIds.m4399_ope_account_login_user_cancelled, false));
    }
}
