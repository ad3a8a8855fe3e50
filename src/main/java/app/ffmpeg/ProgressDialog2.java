/*
 * Download progress dialog that resets its range to 0 of 100 whenever its views are set up;
 * FfmpegLoader.updateProgress later replaces the maximum with the reported total.
 */
package app.ffmpeg;

import android.app.Activity;

import cn.m4399.operate.support.app.AbsDialog;

final class ProgressDialog2 extends ui.progress.ProgressDialog2 {

    ProgressDialog2(Activity activity, AbsDialog.DialogParams params) {
        super(activity, params);
    }

    @Override
    protected final void initViews() {
        super.initViews();
        setMax(100);
        setProgress(0);
    }
}
