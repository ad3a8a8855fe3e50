/*
 * Positive-button handler for the payment settings dialog. It hands the clicked dialog to
 * SettingsDialogs.submitSettings, which reads the panel, starts the payment and dismisses the
 * dialog.
 */
package cn.m4399.operate.demo.flavor;

import android.content.DialogInterface;

public final class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final SettingsDialogs owner;

    public ConfirmClickListener(SettingsDialogs dialogs, String defaultItem) {
        owner = dialogs;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SettingsDialogs.submitSettings(owner, dialog);
    }
}
