package app.ffmpeg;

import android.app.Activity;

import cn.m4399.operate.support.app.AbsDialog;

import ui.ProgressDialog;

final class ProgressDialog2 extends ProgressDialog {

    ProgressDialog2(Activity activity, AbsDialog.DialogParams params) {
        super(activity, params);
    }

    @Override
    protected final void initView() {
        super.initView();
        setMax(100);
        setProgress(0);
    }
}
