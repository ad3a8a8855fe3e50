/*
 * A loader stage that returns true when it has dealt with the result and false to let it go on. A
 * result whose activity is no longer alive is dropped without a word. A connection error is also
 * taken here, but it shows NetworkErrorDialog. Any other result goes on.
 */
package app.loader.base;

import android.app.Activity;
import android.content.DialogInterface;

import app.nav.NetworkErrorDialog;
import app.operate.AppChecks;
import app.operate.Result;
import app.pipeline.Pipeline;
import app.res.ResourceIds;

import cn.m4399.operate.support.app.AbsDialog;

/**
 * First stage: drops a result whose activity is gone and answers a connection error with the
 * network error dialog, whose retry button loads again.
 */
public final class ActivityLoader<T> implements Pipeline.Stage<T> {
    private final Activity activity;
    private final LifecycleListener listener;

    public ActivityLoader(Activity activity, LifecycleListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public boolean handle(Result<T> result) {
        // This is checked first, so no dialog is ever built on a finished activity.
        if (!AppChecks.isActivityAlive(activity)) {
            return true;
        }
        if (!result.isConnectError()) {
            return false;
        }
        AbsDialog.DialogParams params = new AbsDialog.DialogParams();
        // Retry is the negative button. It closes the dialog before onRetry, so the new load
        // starts after the dialog is gone.
        params.setNegativeButton(ResourceIds.m4399_ope_retry, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                listener.onRetry();
            }
        });
        new NetworkErrorDialog(activity, params).show();
        return true;
    }
}
