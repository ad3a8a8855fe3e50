/*
 * A loader stage that takes every failed result and shows its message in a MessageDialog with a
 * retry button. It returns false for a success, so that result goes on.
 */
package app.loader.base;

import android.app.Activity;
import android.content.DialogInterface;

import app.operate.Result;
import app.pipeline.Pipeline;
import app.res.ResourceIds;

import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.MessageDialog;

/**
 * Shows a failed result's message in a dialog whose retry button loads again; a success goes on.
 */
public final class ErrorLoader<T> implements Pipeline.Stage<T> {
    private final Activity activity;
    private final LifecycleListener listener;

    public ErrorLoader(Activity activity, LifecycleListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public boolean handle(Result<T> result) {
        // A failure is taken even when its message is null; MessageDialog gets the message as it
        // is.
        if (result.isSuccess()) {
            return false;
        }
        AbsDialog.DialogParams params = new AbsDialog.DialogParams();
        params.setNegativeButton(ResourceIds.m4399_ope_retry, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog is closed before onRetry, so it is gone when the new load starts.
                dialog.dismiss();
                listener.onRetry();
            }
        });
        new MessageDialog(activity, params, result.getMessage()).show();
        return true;
    }
}
