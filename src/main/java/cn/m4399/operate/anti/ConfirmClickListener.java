/*
 * Routes a click on a SingleButtonDialog to AntiPopupManager.handleBannerButton. It passes the
 * alert's first button configuration together with the stored owner, activity, dialog and
 * arguments.
 */
package cn.m4399.operate.anti;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import java.util.Map;

import ui.verify.AlertInfo;
import ui.verify.SingleButtonDialog;

final class ConfirmClickListener implements DialogInterface.OnClickListener {
    final AntiPopupManager owner;
    final Activity activity;
    final Dialog dialog;
    final AlertInfo config;
    final Map args;

    ConfirmClickListener(
            AntiPopupManager owner,
            Activity activity,
            Dialog dialog,
            AlertInfo config,
            Map args) {
        this.owner = owner;
        this.activity = activity;
        this.dialog = dialog;
        this.config = config;
        this.args = args;
    }

    @Override
    public final void onClick(DialogInterface dlg, int which) {
        // The clicked interface is cast to SingleButtonDialog, so attaching this listener to any
        // other dialog type throws ClassCastException.
        AntiPopupManager.handleBannerButton(
                owner, activity, (SingleButtonDialog) dlg, dialog, config.firstButton, args);
    }
}
