/*
 * Dismisses its dialog and then ends the app process for the given activity; ProtocolFlow puts it
 * on the network-error dialog's quit button.
 */
package app.protocol;

import android.app.Activity;
import android.content.DialogInterface;

import app.operate.AppHelper;

final class KillProcessListener implements DialogInterface.OnClickListener {
    final Activity activity;

    KillProcessListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        AppHelper.exitProcess(activity);
    }
}
