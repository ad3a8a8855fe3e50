/*
 * Runnable that, when run, shows a clip-success dialog over the activity it was given, built with
 * default dialog params.
 */
package cn.m4399.operate.video.record.sus;

import android.app.Activity;

import cn.m4399.operate.support.app.AbsDialog;

final class ShowDialogTask implements Runnable {

    final Activity activity;

    ShowDialogTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        AbsDialog.DialogParams dialogParams = new AbsDialog.DialogParams();
        new ClipSuccessDialog(activity, dialogParams)
                .show();
    }
}
