/*
 * Handles the positive button of the update result dialog. The first click either installs at once
 * or starts a download, depending on the install flag set by showResult, and any later click only
 * shows a "downloading" toast.
 */
package cn.m4399.operate.demo;

import android.content.DialogInterface;

import app.protocol.EaDemoActions;
import app.res.PaySdk;
import app.res.UpgradeInfo;

final class UpgradeClickListener implements DialogInterface.OnClickListener {
    final boolean install;
    final UpgradeInfo info;
    final UpdateDialogHelper helper;
    /**
     * Starts false and is set after the first click, so the install or download is started at most
     * once per listener.
     */
    boolean done;

    UpgradeClickListener(UpdateDialogHelper helper, boolean install, UpgradeInfo info) {
        this.helper = helper;
        this.install = install;
        this.info = info;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The button index is ignored; only the done flag decides what happens.
        if (!done) {
            if (install) {
                PaySdk.getInstance();
                EaDemoActions.installUpgrade(info, new UpgradeInstallCallback());
            } else {
                UpdateDialogHelper.downloadUpdate(helper, info);
            }
            // Set after either branch has started its work, including the install path.
            done = true;
        } else {
            UpdateDialogHelper.showToast(helper, R.string.demo_upgrade_label_downloading_tips);
        }
    }
}
