/*
 * Dialog click handler that starts the identity authorization flow on the anti-addiction dialog it
 * is attached to. It hands the flow a PayFinishCallback bound to the stored activity and order, so
 * a successful authorization closes the payment screen.
 */
package pay.verify;

import cn.m4399.operate.anti.AntiDialog;
import cn.m4399.operate.anti.AuthDialogs;

import android.app.Activity;
import android.content.DialogInterface;

import app.order.OrderModel;

final class AntiConfirmListener implements DialogInterface.OnClickListener {
    final PayOrderManager manager;
    final Activity activity;
    final OrderModel order;

    AntiConfirmListener(PayOrderManager manager, Activity activity, OrderModel order) {
        this.manager = manager;
        this.activity = activity;
        this.order = order;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The cast assumes this listener is only attached to an AntiDialog; any other dialog type
        // raises ClassCastException.
        AntiDialog antiDialog = (AntiDialog) dialogInterface;
        OrderModel order = this.order;
        Activity activity = this.activity;
        AuthDialogs.showAuthFlow(activity, antiDialog, new PayFinishCallback(activity, order));
    }
}
