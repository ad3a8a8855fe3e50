/*
 * Helper that owns the payment-settings and log dialogs for one MainActivity. showInputDialog
 * inflates a SettingsPanel and keeps it in panel. The confirm button then runs submitSettings,
 * which reads that panel to build an Order and start a PaySdk payment with a SettingsCallback.
 * Failures passed to recordError are shown and appended to logLines, which showLogList displays.
 * submitSettings needs showInputDialog to have run first, because panel stays null until then.
 */
package cn.m4399.operate.demo.flavor;

import cn.m4399.operate.demo.DismissClickListener;
import app.res.Order;
import app.res.OrderFinished;
import app.res.PaySdk;
import util.HashUtils;
import demo.ui.SettingsPanel;

import cn.m4399.operate.demo.MainActivity;
import cn.m4399.operate.demo.R;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;

import java.util.ArrayList;

final class SettingsDialogs {
    private final MainActivity activity;
    /**
     * The list grows for the life of this helper; no code here removes entries.
     */
    private final ArrayList<String> logLines = new ArrayList<>();
    /**
     * Replaced on each showInputDialog call, so submitSettings reads the most recently shown
     * panel.
     */
    private SettingsPanel panel;

    SettingsDialogs(MainActivity activity) {
        this.activity = activity;
    }

    final void showInputDialog() {
        ScrollView view = (ScrollView) activity.getLayoutInflater().inflate(R.layout.m4399_demo_settings_panel, null);
        panel = new SettingsPanel(view);

        // The localized not-initialized text seeds the text input and is also handed to the
        // confirm listener.
        String uninitialized = activity.getString(R.string.m4399_demo_not_initialized);
        panel.bindNumberInput();
        panel.bindTextInput(uninitialized);
        panel.bindCheckBox(R.id.cb_allow_spare, false);
        panel.bindCheckBox(R.id.cb_extra_payinfo, true);

        EditText edtExtra = (EditText) view.findViewById(R.id.settings_edt_extra);
        // Moves the cursor to the end of the existing extra text, so typing appends to it.
        edtExtra.setSelection(edtExtra.getText().length());

        new AlertDialog.Builder(activity)
                .setTitle(R.string.m4399_demo_pay_settings)
                .setView(view)
                .setNegativeButton(
                        R.string.m4399_cancel, new DismissClickListener(0))
                .setPositiveButton(
                        R.string.m4399_confirm, new ConfirmClickListener(this, uninitialized))
                .show();
    }

    final void showLogList() {
        View view = LayoutInflater.from(activity).inflate(R.layout.m4399_demo_log_list, null);
        ((ListView) view.findViewById(R.id.lv_log_list)).setAdapter(new ArrayAdapter<>(
                activity, android.R.layout.simple_list_item_1, logLines));

        new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.m4399_demo_logcat, logLines.size()))
                .setView(view)
                .setPositiveButton(R.string.m4399_confirm, new DismissClickListener(1))
                .create().show();
    }

    public static void submitSettings(SettingsDialogs helper, DialogInterface dialog) {
        // Create order
        String nickname = helper.panel.readTextInput();
        // When the extra pay info box is unchecked the commodity is null; otherwise it is the text
        // read from the panel.
        String subject = helper.panel.isChecked(R.id.cb_extra_payinfo) ? nickname : null;
        int amount = helper.panel.readNumberInput();
        // The allow-spare checkbox decides whether the order accepts excess payment.
        boolean allowTopUp = helper.panel.isChecked(R.id.cb_allow_spare);
        // HashUtils.generateId is called for every submit, so each confirm click builds a separate
        // Order.
        Order order = new Order(amount, HashUtils.generateId());
        order.setSupportExcess(allowTopUp);
        order.setCommodity(subject);
        // Every order carries the same fixed passthrough string.
        order.setPassthrough("{'mock_key': 'mock_value'}");

        // The new SettingsCallback wraps this helper, so results from this payment show through
        // the same activity.
        PaySdk.getInstance().startPay(helper.activity, order, new SettingsCallback(helper));
        // The dialog closes right after the payment starts, before any result arrives.
        dialog.dismiss();
    }

    public static void showMessage(SettingsDialogs helper, String message) {
        helper.activity.showMessage(message);
    }

    /**
     * Shows a message formatted with the whole cause, then builds a reason line from the cause's
     * code and both halves of its pay info pair.
     */
    public static void recordError(SettingsDialogs helper, OrderFinished cause) {
        String message = helper.activity.getString(R.string.m4399_demo_pay_settings_pay_failed,
                cause);
        helper.activity.showMessage(message);
        Pair payInfo = cause.getPayInfo();
        String reason = helper.activity.getString(R.string.m4399_demo_pay_settings_pay_failed_reason,
                cause.getCode(), payInfo.first, payInfo.second);
        // Only the reason line is kept; showLogList reads these entries.
        helper.logLines.add(reason);
    }
}
