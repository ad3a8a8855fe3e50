/*
 * Receives the reply to the exit-dialog data request, stores its payload in QuitDialogs so later
 * exits skip the request, then shows the quit dialog with it.
 */
package app.protocol;

import android.app.Activity;

import app.operate.Result;
import app.operate.ResultCallback;
import app.res.PaySdk;

final class ExitInfoCallback implements ResultCallback<QuitDialogs.ExitInfo> {
    final QuitDialogs helper;
    final Activity activity;
    final PaySdk.SimpleCallback exitDialog;

    ExitInfoCallback(QuitDialogs helper, Activity activity, PaySdk.SimpleCallback exitDialog) {
        this.helper = helper;
        this.activity = activity;
        this.exitDialog = exitDialog;
    }

    @Override
    public void onResult(Result<QuitDialogs.ExitInfo> result) {
        // The payload is cached whatever the outcome, so a null payload leaves the cache empty and
        // the next exit fetches again.
        QuitDialogs.cachedExitInfo = result.getData();
        helper.showDialog(activity, exitDialog, result.getData());
    }
}
