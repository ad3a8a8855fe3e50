/*
 * Dismisses the dialog, then ends the app process for the activity; the reject prompt uses it on
 * its confirm button.
 */
package app.protocol;

import android.app.Activity;
import android.content.DialogInterface;

import app.operate.AppHelper;

final class QuitAppListener implements DialogInterface.OnClickListener {
    final Activity activity;

    QuitAppListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        AppHelper.exitProcess(activity);
    }
}
