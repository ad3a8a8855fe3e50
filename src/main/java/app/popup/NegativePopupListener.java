/*
 * Handles the second button of the SingleButtonDialog opened by a "new_popups" action. It forwards
 * the AlertInfo's second button to PopupActionHandler.handlePopupAction, passing the clicked
 * dialog as the current one and the dialog that opened it as the previous one. That lets
 * "pop_back" show the earlier popup again, while actions that close everything dismiss both.
 */
package app.popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import app.operate.ResultCallback;
import ui.verify.AlertInfo;
import ui.verify.SingleButtonDialog;

final class NegativePopupListener implements DialogInterface.OnClickListener {
    final PopupActionHandler handler;
    final Activity activity;
    final Dialog dialog;
    final AlertInfo payInfo;
    final boolean flag;
    final ResultCallback callback;

    NegativePopupListener(PopupActionHandler handler, Activity activity, Dialog dialog, AlertInfo payInfo, boolean flag, ResultCallback callback) {
        this.handler = handler;
        this.activity = activity;
        this.dialog = dialog;
        this.payInfo = payInfo;
        this.flag = flag;
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface di, int which) {
        PopupActionHandler handler = this.handler;
        Activity activity = this.activity;
        // The cast holds because this listener is only attached to a SingleButtonDialog in the
        // "new_popups" branch.
        SingleButtonDialog singleButtonDialog = (SingleButtonDialog) di;
        Dialog previousDialog = this.dialog;
        AlertInfo payInfo = this.payInfo;
        PopupActionHandler.handlePopupAction(handler, activity, singleButtonDialog, previousDialog, payInfo.secondButton, payInfo, flag, callback);
    }
}
