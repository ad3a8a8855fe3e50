/*
 * Dialog button handler that closes the failure dialog and runs the upgrade check again with the
 * caller's original callback.
 */
package cn.m4399.operate.main.upgrade;

import android.content.DialogInterface;

import app.operate.ResultCallback;

final class RetryClickListener implements DialogInterface.OnClickListener {
    final UpgradeChecker checker;
    final ResultCallback<UpgradeModel> callback;

    RetryClickListener(UpgradeChecker checker, ResultCallback<UpgradeModel> resultCallback) {
        this.checker = checker;
        callback = resultCallback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog is closed before the retry, so a new failure shows its own dialog rather than
        // leaving this one open.
        dialog.dismiss();
        checker.checkUpgrade(callback);
    }
}
