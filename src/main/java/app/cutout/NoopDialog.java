/*
 * Concrete AbsDialog whose view and data setup hooks do nothing, giving CutoutMeasurer a plain
 * window to read insets from.
 */
package app.cutout;

import android.content.Context;

import cn.m4399.operate.support.app.AbsDialog;

final class NoopDialog extends AbsDialog {
    NoopDialog(Context context, DialogParams dialogParams) {
        super(context, dialogParams);
    }

    @Override
    protected final void initViews() {

    }

    @Override
    protected final void initData() {

    }
}
