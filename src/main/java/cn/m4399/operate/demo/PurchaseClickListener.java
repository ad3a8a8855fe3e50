/*
 * Builds a payment order from the settings panel when the dialog's button is clicked. It then
 * starts payment with MainActivityCallback and closes the dialog. The amount, commodity name and
 * excess flag come from the panel. The order id comes from HashUtils.generateId, and the
 * passthrough field is a fixed JSON object.
 */
package cn.m4399.operate.demo;

import android.content.DialogInterface;

import org.json.JSONException;
import org.json.JSONStringer;

import app.res.Order;
import app.res.PaySdk;
import util.HashUtils;
import demo.ui.SettingsPanel;

public final class PurchaseClickListener implements DialogInterface.OnClickListener {
    public final PaySdk client;
    public final SettingsPanel helper;
    public final MainActivity activity;

    /**
     * Stored from the constructor but not read in onClick.
     */
    public final DemoHolder holder;

    public PurchaseClickListener(DemoHolder h, SettingsPanel paymentHelper, String uid,
                                 PaySdk s, MainActivity a) {
        holder = h;
        helper = paymentHelper;
        client = s;
        activity = a;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String client_order_name = helper.readTextInput();
        // The custom product name is used only when its switch is on; otherwise the commodity is
        // set to null.
        if(!helper.isChecked(R.id.switch_use_customized_product)){
            client_order_name = null;
        }
        int amount = helper.readNumberInput();
        boolean is_allow_excess = helper.isChecked(R.id.switch_should_pay_suplus);
        // A new id is generated on every click, so two clicks create two separate orders.
        Order order = new Order(amount, HashUtils.generateId());
        order.setSupportExcess(is_allow_excess);
        order.setCommodity(client_order_name);
        String ext = "";
        try {
            // Builds {"k1":1,"k2":"11212","k3":"v3"}; if JSONStringer throws, the catch block sets
            // the hard-coded fallback string instead.
            ext =
                    new JSONStringer()
                            .object()
                            .key("k1")
                            .value(1)
                            .key("k2")
                            .value("11212")
                            .key("k3")
                            .value("v3")
                            .endObject()
                            .toString();
        } catch (JSONException e) {
            e.printStackTrace();
            ext = "{'mock_key': 'mock_value'}";
        }
        // The passthrough is always set, either to the built JSON or to the fallback.
        order.setPassthrough(ext);
        PaySdk.startPay(activity, order, new MainActivityCallback(activity));
        // The dialog is dismissed after startPay returns, not when payment completes.
        dialog.dismiss();
    }
}
