/*
 * Show listener for the install prompt that rewires the prompt's positive button once it exists,
 * so clicks go to UpgradeConfirmListener with the same helper, dialog and upgrade info.
 */
package cn.m4399.operate.demo.flavor;

import app.res.UpgradeInfo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

public final class DialogShowListener implements DialogInterface.OnShowListener {
    public final UpgradeDialogs upgradeDialogs;
    public final AlertDialog dialog;
    public final UpgradeInfo info;

    public DialogShowListener(UpgradeDialogs dialogs, AlertDialog dialog, UpgradeInfo info) {
        this.upgradeDialogs = dialogs;
        this.dialog = dialog;
        this.info = info;
    }

    @Override
    public void onShow(DialogInterface shownDialog) {
        // The positive button can be looked up only after the dialog is shown. Setting the
        // button's own click listener replaces the builder's handler, so a click no longer
        // dismisses the dialog.
        Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        button.setOnClickListener(new UpgradeConfirmListener(upgradeDialogs, button, dialog, info));
    }
}
