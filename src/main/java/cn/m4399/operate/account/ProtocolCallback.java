/*
 * Receives a protocol URL. On success it opens the URL as a web page, and on failure it forwards
 * the failure to the manager. The dialog is closed in both cases.
 */
package cn.m4399.operate.account;

import android.app.Activity;
import android.app.Dialog;

import app.operate.Result;
import app.operate.ResultCallback;

 final class ProtocolCallback implements ResultCallback<String> {
    final AccountManager accountManager;
    final Activity activity;
    final Dialog dialog;

     ProtocolCallback(AccountManager accountManager, Activity activity, Dialog dialog) {
        this.accountManager = accountManager;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onResult(Result<String> register) {
        if (register.isSuccess()) {
            // The success data is the URL string itself.
            AccountManager.openWebPage(accountManager, activity, register.getData());
        } else {
            accountManager.notifyResult(new Result<>(register));
        }
        AccountManager.closeDialog(accountManager, activity, dialog);
    }
}
