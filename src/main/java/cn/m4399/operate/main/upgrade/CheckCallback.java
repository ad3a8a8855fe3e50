/*
 * Handles the result of the upgrade check started by the ready state's button and moves the dialog
 * on. onStart shows the spinner and check text; onFinish logs, offers a retry, or stores the
 * returned model and shows the next state.
 */
package cn.m4399.operate.main.upgrade;

import app.operate.ActivityHelper;
import app.operate.Logger;

import app.res.IdRes;
import app.res.ResourceIds;
import app.res.UpgradeInfo;

import util.HashUtils;

final class CheckCallback extends HashUtils<UpgradeInfo> {
    final UpgradeDialog.ReadyState parentState;

    CheckCallback(UpgradeDialog.ReadyState parentState) {
        this.parentState = parentState;
    }

    @Override
    public void onStart() {
        UpgradeDialog.ReadyState $ = this.parentState;
        $.getOuter().showProgress(true);
        $.getOuter().setTextRes(IdRes.m4399_ope_upd_tv_state, ResourceIds.m4399_ope_upd_check_state);
    }

    @Override
    public void onFinish(int code, String hitMsg, UpgradeInfo data) {

        // These two codes are only logged; the dialog stays as it is.
        if (code == 10501 || code == 610) {
            Logger.logWtf(hitMsg);
            return;
        }

        UpgradeDialog.ReadyState $ = this.parentState;
        if (code != 200) {
            ActivityHelper.showToastText(hitMsg);
            // Only the text changes; the listener set by ReadyState stays, so a tap runs the check
            // again.
            $.getOuter().setTextRes(IdRes.m4399_id_tv_positive, ResourceIds.m4399_action_retry);
            $.getOuter().showProgress(false);
            return;
        }

        $.getOuter().upgradeModel = (UpgradeModel) data;

        UpgradeDialog.DialogState state;
        if (((UpgradeModel) data).isBound()) {
            state = $.getOuter().new InstallState(false);
        } else {
            state = $.getOuter().new PatchDownloadState();
        }
        state.showState();
    }
}
