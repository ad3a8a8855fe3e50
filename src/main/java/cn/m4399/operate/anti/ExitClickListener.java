/*
 * Dialog button listener that exits the process, whichever button is pressed. The activity used
 * comes from OperateSdk at click time, not from the clicked dialog.
 */
package cn.m4399.operate.anti;

import android.content.DialogInterface;
import app.operate.AppHelper;
import cn.m4399.operate.provider.OperateSdk;

final class ExitClickListener implements DialogInterface.OnClickListener {

    final AntiAddictionChecker controller;

    ExitClickListener(AntiAddictionChecker controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppHelper.exitProcess(OperateSdk.getInstance().getCurrentActivity());
    }
}
