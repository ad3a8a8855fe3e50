/*
 * Adapts friend entries to rows and gives their avatar and status views click listeners according
 * to the adapter's type. Type 3 rows get no listeners, type 0 rows take the friend flag from each
 * entry, and other types pass false. Status taps go to ActionClickListener, which decides what to
 * do from the label text.
 */
package cn.m4399.operate.demo.service.friendship;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import app.operate2.FriendshipClickListener;
import cn.m4399.operate.api.KeyValueItem;
import cn.m4399.operate.api.ResponseData;

import adapter.ItemAdapter;

import java.util.ArrayList;
import java.util.List;

final class CouponAdapter extends ItemAdapter<Object> {
    final FriendListUi controller;
    final int type;
    final Activity activity;
    final List items;

    /**
     * The superclass draws rows from items, but getView reads uids and flags from listItems at the
     * same position. listItems therefore needs at least as many entries as items.
     */
    CouponAdapter(FriendListUi friendListUi, AbsListView listView, ArrayList items,
                  Class clazz, int type, Activity activity, ArrayList listItems) {
        super(listView, items, clazz, R.layout.ea_coupon_item);
        controller = friendListUi;
        this.type = type;
        this.activity = activity;
        this.items = listItems;
    }

    @Override
    public View getView(int pos, View view, ViewGroup parent) {
        View v = super.getView(pos, view, parent);
        int type = this.type;
        if (type != 3) {
            List items = this.items;
            CouponAdapter ad = this;
            String uid = ((KeyValueItem) items.get(pos)).key;
            // This FriendshipClickListener is the imported class that takes an activity and a uid,
            // not the same-package class of that name.
            v.findViewById(R.id.head).setOnClickListener(new FriendshipClickListener(ad.activity, uid));
            if (type == 0) {
                // For type 0 the entry must also be a FlagItem; its checked field becomes the
                // isFriend value.
                ResponseData.FlagItem item = (ResponseData.FlagItem) items.get(pos);
                ActionHandle ac = new ActionHandle();
                Activity activity = ad.activity;
                TextView textView = (TextView) v.findViewById(R.id.status);
                int type2 = ad.type;
                String uid2 = ((KeyValueItem) items.get(pos)).key;
                boolean isFriend = item.checked;
                textView.setOnClickListener(new ActionClickListener(ac, textView, uid2, type2, isFriend, activity));
            } else {
                ActionHandle ac2 = new ActionHandle();
                Activity activity2 = ad.activity;
                TextView textView2 = (TextView) v.findViewById(R.id.status);
                int type3 = ad.type;
                String uid3 = ((KeyValueItem) items.get(pos)).key;
                textView2.setOnClickListener(new ActionClickListener(ac2, textView2, uid3, type3, false, activity2));
            }
        }
        return v;
    }
}
