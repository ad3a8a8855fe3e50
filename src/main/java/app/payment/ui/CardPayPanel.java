/*
 * Base panel for paying with a prepaid card. bindView wires the navigation bar, the commodity
 * text, the two card inputs and a grid of selectable amounts. CardInputWatcher enables the confirm
 * button and resets the confirmed flag. MoneyGridClickListener and MoneySelectedPredicate read and
 * write the assigned amount on the order from currentOrder(). launch shows a warning dialog until
 * the user continues once, then copies the card fields into the order's extra map and hands off to
 * the subclass's submitPayment. bindView must run before launch, because the input fields are only
 * assigned there.
 */
package app.payment.ui;

import app.order.OrderModel;
import app.operate.ResourceUtils;
import app.operate.ResultCallback;
import app.pay.channel.PayChannelModel;
import app.res.DimenRes;
import app.res.IdRes;
import app.res.LayoutIds;
import app.res.Order;
import app.res.ResourceIds;
import adapter.ItemAdapter;
import adapter.ItemHolder;
import app.pay.params.PayParams;
import payment.PayStatus;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.m4399.operate.support.app.AbsActivity;
import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.MessageDialog;
import cn.m4399.operate.support.app.NavigationBar;
import cn.m4399.operate.support.component.ExpandedGridView;

import java.util.ArrayList;

public abstract class CardPayPanel extends PayPanelBase
        implements PayChannelModel.PaymentLauncher {
    private EditText cardSerialInput;
    private EditText cardCodeInput;
    /**
     * Set when the user continues past the warning dialog and cleared by every text change. While
     * true, launch submits without asking.
     */
    private boolean confirmed;

    @Override
    public final void bindView(
            AbsActivity activity,
            View contentView,
            boolean ncrEnv,
            boolean oppoEnv,
            PayParams orderParams,
            ChannelRequest channel) {
        NavigationBar navigationBar = new NavigationBar(contentView);
        navigationBar.setOnReturnClick(new BackClickListener(activity));
        // Title and commodity text both come from the shared order model that RechargeManager
        // holds.
        navigationBar.setTitle(currentOrder().getChannel().shortName);
        ((TextView) contentView.findViewById(IdRes.m4399_ope_pay_order_commodity))
                .setText(currentOrder().getCommodity().getDisplayText());

        // The confirmation button stays disabled until both card fields are filled.
        final TextView confirmation =
                contentView.findViewById(IdRes.m4399_ope_pay_view_confirm_text);
        confirmation.setText(ResourceIds.m4399_ope_pay_confirm);
        confirmation.setEnabled(false);

        cardSerialInput = contentView.findViewById(IdRes.m4399_ope_pay_card_serial);
        cardCodeInput = contentView.findViewById(IdRes.m4399_ope_pay_card_code);

        // One watcher serves both fields because it re-reads both inputs on every change instead
        // of using the changed text alone.
        CardInputWatcher watcher = new CardInputWatcher(this, confirmation);
        cardSerialInput.addTextChangedListener(watcher);
        cardCodeInput.addTextChangedListener(watcher);

        // Handle the user-selected handy money.
        Order order = currentOrder().origin;
        ArrayList<Integer> canAdjust;
        // Without excess support the only amount offered is the order's own money; e.g. money 30
        // gives the list [30].
        if (!order.isSupportExcess()) {
            canAdjust = new ArrayList<>();
            canAdjust.add(order.getMoney());
        } else {
            // All handy money list from server.
            ArrayList<Integer> handyMoney = currentOrder().getChannel().getHandyMoney();

            canAdjust = new ArrayList<>();
            // With excess support, server amounts at least the order money are kept in server
            // order: money 30 with handy list [10, 30, 50, 100] gives [30, 50, 100].
            for (Integer item : handyMoney) {
                if (item >= order.getMoney()) canAdjust.add(item);
            }
        }

        // Render handy money list.
        ExpandedGridView moneyGrid = contentView.findViewById(IdRes.m4399_ope_pay_card_money_grid);
        ItemAdapter<Integer> adapter =
                new ItemAdapter<>(
                        moneyGrid,
                        canAdjust,
                        MoneyItemHolder.class,
                        LayoutIds.m4399_ope_pay_card_money_item);
        moneyGrid.setAdapter(adapter);
        // The listener gets the same canAdjust list as the adapter, so a grid position maps to the
        // amount drawn in that cell.
        moneyGrid.setOnItemClickListener(
                new MoneyGridClickListener(this, canAdjust, adapter, contentView));

        // The predicate to test whether the view has been selected.
        adapter.setSelectedTester(new MoneySelectedPredicate(this));
    }

    /**
     * Payment with card to pay.
     *
     * @param activity The activity to show the confirmation dialog
     * @param launch The callback to notice the pay state
     */
    @Override
    public final void launch(
            AbsActivity activity, OrderModel sender, ResultCallback<PayStatus> launch) {
        // After one confirmed attempt, later launches skip the dialog and submit straight away
        // until a text edit clears the flag.
        if (confirmed) {
            OrderModel model = collectCardParams(this);
            submitPayment(activity, model, launch);
            return;
        }

        // Ask the user to confirm before the card is submitted.
        AbsDialog.DialogParams dialogParams = new AbsDialog.DialogParams();
        dialogParams.setIconRes(ResourceIds.m4399_ope_warning);
        dialogParams.setWidthRes(DimenRes.m4399_dialog_width_304);
        // The positive slot carries the cancel label and only closes the dialog. Continuing is
        // wired to the negative slot below.
        dialogParams.setPositiveButton(ResourceIds.m4399_action_cancel, new CardPayDismissListener());
        dialogParams.setNegativeButton(
                ResourceIds.m4399_action_goon,
                new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        // The flag is set before submitting, so a repeated launch without edits
                        // goes straight to submitPayment.
                        confirmed = true;
                        dialog.dismiss();

                        OrderModel order = collectCardParams(CardPayPanel.this);
                        submitPayment(activity, order, launch);
                    }
                });
        new MessageDialog(activity, dialogParams, ResourceIds.m4399_ope_pay_card_confirm_message)
                .show();
    }

    /**
     * Subclasses send the actual request using an order that already carries the card fields, and
     * report the outcome through launch.
     */
    protected abstract void submitPayment(
            AbsActivity activity, OrderModel params, ResultCallback<PayStatus> launch);

    /**
     * These static accessors let the package-level listeners read and change the panel's private
     * fields.
     */
    static void setConfirmed(CardPayPanel present, boolean confirmed) {
        present.confirmed = confirmed;
    }

    /**
     * Works on the order returned by currentOrder(), not on the sender passed to launch. It stores
     * the serial under key kastr and the code under kapwd.
     */
    static OrderModel collectCardParams(CardPayPanel present) {
        OrderModel order = currentOrder();
        order.extra.put("kastr", String.valueOf(present.cardSerialInput.getText()));
        order.extra.put("kapwd", String.valueOf(present.cardCodeInput.getText()));
        return order;
    }

    static EditText getCardSerialInput(CardPayPanel present) {
        return present.cardSerialInput;
    }

    static EditText getCardCodeInput(CardPayPanel present) {
        return present.cardCodeInput;
    }

    /** Renderer to expose card face in item view. */
    static final class MoneyItemHolder extends ItemHolder {
        TextView amountView;

        @Override
        protected final void bindViews(View itemView) {
            amountView = itemView.findViewById(IdRes.m4399_item_view_container);
        }

        @Override
        protected final void bindData(int position, Object item) {
            // Appends the localized currency unit string to the amount, so item 50 shows as 50
            // followed by that unit.
            String face = item + ResourceUtils.getString(ResourceIds.m4399_ope_yuan);
            amountView.setText(face);
        }
    }
}
