/*
 * Reports download progress in the progress dialog that downloadUpdate shows. When the download
 * finishes it either opens the install prompt or shows a failure toast, and it always closes the
 * progress dialog.
 */
package cn.m4399.operate.demo;

import android.app.ProgressDialog;

import app.res.UpgradeInfo;
import util.HashUtils;

final class UpdateDownloadCallback extends HashUtils {
    final UpdateDialogHelper helper;
    final ProgressDialog dialog;
    final UpgradeInfo info;

    UpdateDownloadCallback(UpdateDialogHelper helper, ProgressDialog dialog, UpgradeInfo info) {
        this.helper = helper;
        this.dialog = dialog;
        this.info = info;
    }

    @Override
    public void onStart() {
        dialog.setMessage(helper.text(R.string.demo_upgrade_notify_item_download));
    }

    @Override
    public void onProgress(long... values) {
        // values[0] is the downloaded amount and values[1] the total; the total must be nonzero,
        // or the division below throws ArithmeticException.
        long total_bytes = values[1];
        // Multiplied before dividing so integer division keeps whole percents, e.g. 512 of 2048
        // gives 25 and 1 of 3 gives 33.
        long progress = values[0] * 100 / total_bytes;
        dialog.setMessage(helper.text(R.string.demo_upgrade_notify_item_download_underway,
                progress));
    }

    @Override
    public void onFinish(int resultCode, String resultMessage, Object result) {
        // Both 0 and -1 count as success and lead to the install prompt; any other code shows the
        // failure toast.
        if (resultCode == 0 || resultCode == -1) {
            UpdateDialogHelper.showInstallPrompt(helper, info);
        }else{
            UpdateDialogHelper.showToast(helper,R.string.demo_upgrade_label_failed_dlg_tips);
        }
        // Dismissed after either branch, so the progress dialog always closes.
        dialog.dismiss();
    }
}
