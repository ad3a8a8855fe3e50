/*
 * Holds a purchase's order values across the score submit that confirmPurchase starts when a row's
 * price was edited. On the result, it passes them unchanged, with the message and the Boolean
 * payload, to ExchangeDialog.onPriceConfirmed.
 */
package app.dialog;

import android.app.Dialog;

import app.ranking.RoleInfo;
import cn.m4399.operate.api.DataCallback;
import cn.m4399.operate.support.app.ProgressDialog2;

public final class PriceConfirmCallback implements DataCallback {
    public final ExchangeDialog owner;
    public final Dialog dialog;
    public final int quantity, minCount, maxLimit;
    public final RoleInfo item;
    /**
     * Filled positionally: productId gets the role id, quantity the server id, payChannel the
     * ranking id, minCount the pay channel and maxLimit the quantity. onPriceConfirmed reads them
     * in that order.
     */
    public final String productId, payChannel;
    public final float price;

    public PriceConfirmCallback(ExchangeDialog owner, ProgressDialog2 dialog, RoleInfo item, float price, String productId, int quantity, String payChannel, int minCount, int maxLimit) {
        this.owner = owner;
        this.dialog = dialog;
        this.item = item;
        this.price = price;
        this.productId = productId;
        this.quantity = quantity;
        this.payChannel = payChannel;
        this.minCount = minCount;
        this.maxLimit = maxLimit;
    }

    public final void onResult(int code, String message, Object data) {
        ExchangeDialog owner = this.owner;
        Dialog dialog = this.dialog;
        RoleInfo item = this.item;
        float price = this.price;
        String productId = this.productId;
        int quantity = this.quantity;
        String payChannel = this.payChannel;
        int minCount = this.minCount;
        int maxLimit = this.maxLimit;
        // A non-Boolean payload throws ClassCastException. A null payload is treated as not
        // confirmed.
        Boolean bool = (Boolean) data;
        ExchangeDialog.onPriceConfirmed(owner, dialog, item, price, productId, quantity, payChannel, minCount, maxLimit, message, bool);
    }
}
