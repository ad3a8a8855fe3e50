/*
 * Adapts a view click to a DialogInterface.OnClickListener: each click calls listener.onClick with
 * outerDialog and the which value fixed at construction, ignoring the clicked view.
 */
package cn.m4399.operate.support.app;

import android.content.DialogInterface;
import android.view.View;

// CHECKSTYLE:OFF
final class ButtonClickWrapper implements android.view.View.OnClickListener {
    final int which;
    final DialogInterface.OnClickListener listener;
    final ActionDialog outerDialog;

    ButtonClickWrapper(ActionDialog actiondialog, DialogInterface.OnClickListener onclicklistener, int i) {
        outerDialog = actiondialog;
        listener = onclicklistener;
        which = i;
    }

    @Override
    public final void onClick(View paramView) {
        listener.onClick(outerDialog, which);
    }
}
// CHECKSTYLE:ON
