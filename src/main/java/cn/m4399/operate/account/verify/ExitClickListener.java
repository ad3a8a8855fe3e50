/*
 * Acts on the single button of the message dialog according to the button function parsed into
 * VerifyModel. One value tears down the anti-cheat component and exits the process through the
 * current activity. Another value only dismisses, and any other string leaves the dialog open.
 */
package cn.m4399.operate.account.verify;

import android.content.DialogInterface;

import cn.m4399.operate.provider.OperateSdk;
import app.operate.AppHelper;

/**
 * Handles the button of the verification message dialog.
 */
final class ExitClickListener implements DialogInterface.OnClickListener {
    final VerifyModel model;

    ExitClickListener(VerifyModel model) {
        this.model = model;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        String menu = model.buttonFunc;
        if (menu.equals("kill_process")) {
            dialogInterface.dismiss();
            OperateSdk.getInstance().getAntiCheat().destroy();
            AppHelper.exitProcess(OperateSdk.getInstance().getCurrentActivity());
        } else if (menu.equals("exit_popup")) {
            dialogInterface.dismiss();
        }
    }
}
