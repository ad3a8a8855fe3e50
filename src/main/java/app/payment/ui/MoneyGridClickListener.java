/*
 * Handles a tap on the card amount grid. When the tapped amount differs from the order's assigned
 * amount, it highlights that cell and stores the amount on the order. It then rewrites the
 * commodity text from the order so the shown price follows the choice.
 */
package app.payment.ui;

import app.order.OrderModel;
import app.res.IdRes;
import adapter.ItemAdapter;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

final class MoneyGridClickListener implements AdapterView.OnItemClickListener {
    final List items;
    final ItemAdapter adapter;
    final View rootView;
    final CardPayPanel owner;

    MoneyGridClickListener(CardPayPanel owner, ArrayList items, ItemAdapter adapter, View rootView) {
        this.owner = owner;
        this.items = items;
        this.adapter = adapter;
        this.rootView = rootView;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        OrderModel order = owner.currentOrder();
        Integer item = (Integer) items.get(position);
        // Update the user selected value.
        if (order.getAssign() != item) {
            adapter.select(position);
            order.setAssign(item);

            // The order is fetched again after setAssign, and its commodity text is read from it
            // to show the new amount.
            order = owner.currentOrder();
            ((TextView) rootView.findViewById(IdRes.m4399_ope_pay_order_commodity))
                    .setText(order.getCommodity().getDisplayText());
        }
    }
}
