/*
 * Click listener that DialogShowListener puts on the install prompt's positive button. Each click
 * passes the button, dialog and upgrade info to UpgradeDialogs.confirmUpgrade, which disables the
 * button and starts the install.
 */
package cn.m4399.operate.demo.flavor;

import app.res.UpgradeInfo;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;

public final class UpgradeConfirmListener implements View.OnClickListener {
    public final UpgradeDialogs upgradeDialogs;
    public final Button button;
    public final AlertDialog dialog;
    public final UpgradeInfo info;

    public UpgradeConfirmListener(UpgradeDialogs dialogs, Button button, AlertDialog dialog, UpgradeInfo info) {
        upgradeDialogs = dialogs;
        this.button = button;
        this.dialog = dialog;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        UpgradeDialogs.confirmUpgrade(upgradeDialogs, button, dialog, info);
    }
}
