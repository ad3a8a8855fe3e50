/*
 * Handles a tap on a payment channel row and switches the order to that row's channel. A tap on
 * the rank that already holds the order's channel does nothing. Any other tap highlights the row,
 * selects the rank's first leaf channel through ChannelPayPanel.onChannelSelected, and closes a
 * coupon selector dialog that is still showing.
 */
package app.payment.ui;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import adapter.ItemAdapter;
import app.pay.params.PayParams;

final class ChannelItemClickListener implements AdapterView.OnItemClickListener {
  final ChannelPayPanel panel;
  final ItemAdapter adapter;
  final Activity activity;
  final View view;
  final PayParams params;

  ChannelItemClickListener(
      ChannelPayPanel panel, ItemAdapter adapter, Activity activity, View view, PayParams params) {
    this.panel = panel;
    this.adapter = adapter;
    this.activity = activity;
    this.view = view;
    this.params = params;
  }

  @Override
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    final ChannelRank rank = (ChannelRank) adapter.getItem(position);

    if (!rank.hasLeaf(PayPanelBase.currentOrder().getChannelId())) {
      adapter.select(position);
      String channelId = rank.firstLeafId();
      // This passes the panel root captured at construction, not the tapped row, because the
      // rebind looks up the order views by id under that root.
      ChannelPayPanel.onChannelSelected(panel, activity, this.view, channelId, params);

      if (panel.couponDialog != null && panel.couponDialog.isShowing())
        panel.couponDialog.dismiss();
    }
  }
}
