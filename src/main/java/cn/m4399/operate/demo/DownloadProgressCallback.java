/*
 * Drives the progress dialog for an update check. onStart shows it with a checking message.
 * onFinish hands the returned UpgradeInfo to UpdateDialogHelper.showResult and then dismisses the
 * progress dialog.
 */
package cn.m4399.operate.demo;

import android.app.ProgressDialog;

import app.res.UpgradeInfo;
import util.HashUtils;

final class DownloadProgressCallback extends HashUtils {
    final UpdateDialogHelper helper;
    final ProgressDialog dialog;

    DownloadProgressCallback(UpdateDialogHelper helper, ProgressDialog dialog) {
        this.helper = helper;
        this.dialog = dialog;
    }

    @Override
    public void onStart() {
        String text = helper.text(R.string.demo_upgrade_dlg_checking);
        dialog.setMessage(text);
        // The dialog is built in UpdateDialogHelper.begin but shown only here, so it appears only
        // once the check reports that it has started.
        dialog.show();
    }

    @Override
    public void onFinish(int resultCode, String resultMessage, Object result) {
        // result must be a UpgradeInfo or this cast throws.
        UpgradeInfo info = (UpgradeInfo) result;
        UpdateDialogHelper.showResult(helper, info);
        // Dismissal comes after showResult, so the result dialog is created while the progress
        // dialog is still on screen.
        dialog.dismiss();
    }
}
