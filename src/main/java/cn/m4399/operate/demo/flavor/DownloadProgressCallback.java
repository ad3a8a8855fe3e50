/*
 * Download callback that keeps the progress dialog's text current with a percentage. When the
 * download finishes, it either opens the install prompt or shows a failure toast, and then closes
 * the progress dialog.
 */
package cn.m4399.operate.demo.flavor;

import app.res.UpgradeInfo;
import util.HashUtils;
import cn.m4399.operate.demo.R;

import android.app.ProgressDialog;

final class DownloadProgressCallback extends HashUtils<Void> {
    final UpgradeInfo info;
    final ProgressDialog progressDialog;
    final UpgradeDialogs helper;

    DownloadProgressCallback(UpgradeDialogs helper, ProgressDialog progressDialog, UpgradeInfo info) {
        this.helper = helper;
        this.progressDialog = progressDialog;
        this.info = info;
    }

    @Override
    public void onStart() {
        progressDialog.setMessage(helper.getString(R.string.m4399_demo_upgrade_info_download_pending));
    }

    @Override
    public void onProgress(long... progress) {
        // Expects at least two values, done then total, with a nonzero total; integer division
        // truncates, so 512 of 2048 gives 25 and 1000 of 3000 gives 33.
        progressDialog.setMessage(helper.getString(R.string.m4399_demo_upgrade_info_download_progress, progress[0] * 100 / progress[1]));
    }

    @Override
    public void onFinish(int status, String message, Void result) {
        // Statuses 0 and -1 both lead to the install prompt; any other status shows the
        // download-failed toast.
        boolean installPending = status == 0 || status == -1;
        if (installPending) {
            UpgradeDialogs.showInstallPrompt(helper, info);
        } else {
            UpgradeDialogs.showToast(helper, R.string.m4399_demo_upgrade_notice_download_failed);
        }

        // The progress dialog is dismissed in both branches, after the next dialog or toast is
        // requested.
        progressDialog.dismiss();
    }
}
