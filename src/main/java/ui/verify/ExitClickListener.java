/*
 * Click handler that ignores the dialog and the chosen button. It passes the OperateSdk
 * singleton's current activity to AppHelper.exitProcess.
 */
package ui.verify;

import android.content.DialogInterface;

import app.operate.AppHelper;
import cn.m4399.operate.provider.OperateSdk;

final class ExitClickListener implements DialogInterface.OnClickListener {
    @Override
    final public void onClick(DialogInterface dialog, int which)
    {
        AppHelper.exitProcess(OperateSdk.getInstance().getCurrentActivity());
    }
}
