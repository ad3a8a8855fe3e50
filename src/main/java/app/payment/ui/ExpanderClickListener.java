/*
 * Expands the channel list on a tap. It hides the expander and adds the 6 dp bottom padding the
 * expanded layout uses. It then appends the hidden channels and records the expanded state on the
 * panel for later channel changes.
 */
package app.payment.ui;

import android.view.View;
import android.widget.ListView;

import adapter.ItemAdapter;
import app.operate.ResourceUtils;

final class ExpanderClickListener implements View.OnClickListener {
  final ChannelPayPanel panel;
  final ListView list;
  final ItemAdapter adapter;
  final ChannelRankList channelList;

  ExpanderClickListener(
      ChannelPayPanel panel, ListView list, ItemAdapter adapter, ChannelRankList channelList) {
    this.panel = panel;
    this.list = list;
    this.adapter = adapter;
    this.channelList = channelList;
  }

  @Override
  public final void onClick(View v) {
    v.setVisibility(View.GONE);
    int padding = ResourceUtils.dpToPx(6);
    list.setPadding(0, 0, 0, padding);
    adapter.addItems(channelList.others);
    panel.channelListExpanded = true;
  }
}
