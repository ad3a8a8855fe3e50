/*
 * Positive-button handler for the upgrade info dialog that starts the upgrade at most once per
 * listener instance. Bound accounts go straight to installUpgrade; the others start a download
 * with a progress dialog.
 */
package cn.m4399.operate.demo.flavor;

import app.protocol.EaDemoActions;
import app.res.UpgradeInfo;
import cn.m4399.operate.demo.R;

import android.content.DialogInterface;

final class UpgradeClickListener implements DialogInterface.OnClickListener {
    final boolean forceUpdate;
    final UpgradeInfo info;
    final UpgradeDialogs helper;
    /**
     * Set after the first click, so any later click shows only the still-processing toast.
     */
    boolean done;

    UpgradeClickListener(UpgradeDialogs helper, boolean forceUpdate, UpgradeInfo info) {
        this.helper = helper;
        this.forceUpdate = forceUpdate;
        this.info = info;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (!done) {
            // forceUpdate comes from info.isBound(), as set in showUpgradeInfo.
            if (forceUpdate) {
                EaDemoActions.installUpgrade(info, new InstallResultCallback());
            } else {
                UpgradeDialogs.startDownload(helper, info);
            }
            done = true;
        } else {
            UpgradeDialogs.showToast(helper, R.string.m4399_demo_upgrade_notice_update_processing);
        }
    }
}
