/*
 * Receives the channel list fetched by ExchangeDialog.submitOrder. The spinner is dismissed first.
 * Then either a DialogHelper opens, or the server message is shown as a toast.
 */
package app.dialog;

import android.app.Dialog;

import java.util.List;

import app.operate.ActivityHelper;
import cn.m4399.operate.api.DataCallback;
import cn.m4399.operate.api.Ranking;
import cn.m4399.operate.support.app.ProgressDialog2;

public final class OrderSubmitCallback implements DataCallback {
    public final ExchangeDialog owner;
    public final Dialog dialog;
    /**
     * submitOrder fills orderId with the role id, amount with the server id, type with the pay
     * channel and unit with the quantity. They pass to DialogHelper in that same order.
     */
    public final String orderId;
    public final int amount, type, unit;
    public final Ranking product;

    public OrderSubmitCallback(ExchangeDialog owner, ProgressDialog2 dialog, String orderId, int amount, int type, int unit, Ranking product) {
        this.owner = owner;
        this.dialog = dialog;
        this.orderId = orderId;
        this.amount = amount;
        this.type = type;
        this.unit = unit;
        this.product = product;
    }

    public final void onResult(int code, String message, Object data) {
        String orderId = this.orderId;
        int amount = this.amount;
        int type = this.type;
        int unit = this.unit;
        Ranking product = this.product;
        List list = (List) data;
        Dialog ownerDialog = this.owner;
        // getClass() throws NullPointerException if the owner is null, before the spinner is
        // dismissed.
        ownerDialog.getClass();
        this.dialog.dismiss();
        // The channel picker opens only on code 0 with a non-empty list. Otherwise the message is
        // toasted.
        if (code == 0 && list != null && !list.isEmpty()) {
            new DialogHelper(ownerDialog.getOwnerActivity(), orderId, amount, type, unit, product, list).show();
        } else {
            ActivityHelper.showToastText(message);
        }
    }
}
