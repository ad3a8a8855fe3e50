/*
 * Binds friend search results to rows. Each row shows an avatar and nickname, an invite button
 * that opens the friend page, and an action label whose text and visibility follow the user's
 * status code. The label's click goes to an ActionClickListener with type 0, so what a tap does
 * depends on the text set here.
 */
package cn.m4399.operate.demo.service.friendship;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import cn.m4399.operate.api.ResponseData;

import adapter.ItemAdapter;

import java.util.ArrayList;
import java.util.List;

final class FriendListAdapter extends ItemAdapter<ResponseData.IntItem> {
    final FriendSearchDialog dialog;
    final List items;

    FriendListAdapter(FriendSearchDialog friendSearchDialog, AbsListView view,
                      final ArrayList<ResponseData.IntItem> items, ArrayList<ResponseData.IntItem> users) {
        super(view, items, FriendSearchDialog.DialogItemHolder.class, R.layout.ea_search_result_item);
        dialog = friendSearchDialog;
        this.items = users;
    }

    @Override
    public View getView(int pos, View view, ViewGroup parent) {
        View v = super.getView(pos, view, parent);
        v.findViewById(R.id.result_avatar).setVisibility(View.VISIBLE);
        v.findViewById(R.id.nick_name).setVisibility(View.VISIBLE);

        View btn = v.findViewById(R.id.invite);
        btn.setOnClickListener(new FriendActionClickListener(this, items, pos));

        TextView action = (TextView) v.findViewById(R.id.friend_actions);
        // Status -1 hides the action area, 1 shows the follow label and 3 the mutual-follow label;
        // other codes, such as 2, leave the area and label as the row already had them.
        int sta = ((ResponseData.IntItem) items.get(pos)).value2;
        if (sta == -1) {
            v.findViewById(R.id.opr).setVisibility(View.GONE);
        } else if (sta == 1) {
            v.findViewById(R.id.opr).setVisibility(View.VISIBLE);
            action.setText(R.string.ea_follow_cares);
        } else if (sta == 3) {
            v.findViewById(R.id.opr).setVisibility(View.VISIBLE);
            action.setText(R.string.ea_mutual_follow);
        }

        ActionHandle actionHanlde = new ActionHandle();
        Activity ownerActivity = dialog.getOwnerActivity();
        String key = ((ResponseData.IntItem) items.get(pos)).key;
        int type = 0;
        // Codes 2 and 3 mark the user as a friend, so a code-3 row both reads as mutual follow and
        // carries isFriend true.
        boolean show = sta == 2 || sta == 3;
        action.setOnClickListener(new ActionClickListener(actionHanlde, action, key, type, show, ownerActivity));
        return v;
    }
}
