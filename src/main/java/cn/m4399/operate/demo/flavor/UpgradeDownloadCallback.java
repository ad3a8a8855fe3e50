/*
 * Callback for the update check. When the check starts, it shows the progress dialog with a
 * checking message; on finish, it passes the resulting info to showUpgradeInfo and closes the
 * progress dialog.
 */
package cn.m4399.operate.demo.flavor;

import app.res.UpgradeInfo;
import util.HashUtils;
import cn.m4399.operate.demo.R;

import android.app.ProgressDialog;

final class UpgradeDownloadCallback extends HashUtils<UpgradeInfo> {
    final ProgressDialog progressDialog;
    final UpgradeDialogs helper;

    UpgradeDownloadCallback(UpgradeDialogs helper, ProgressDialog progressDialog) {
        this.helper = helper;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onStart() {
        progressDialog.setMessage(helper.getString(R.string.m4399_demo_upgrade_info_check_title));
        progressDialog.show();
    }

    @Override
    public void onFinish(int status, String message, UpgradeInfo info) {
        // Neither status nor message is read; the info goes to showUpgradeInfo whatever the
        // status.
        UpgradeDialogs.showUpgradeInfo(helper, info);
        // The progress dialog is dismissed only after the info dialog has been built and shown.
        progressDialog.dismiss();
    }
}
