/*
 * Grid adapter that binds a list of share items to rows built from the given layout by
 * ShareItemHolder.
 */
package cn.m4399.operate.main.share;

import android.widget.GridView;

import adapter.ItemAdapter;

import java.util.ArrayList;

final class ShareChannelAdapter extends ItemAdapter<ShareItem> {

    ShareChannelAdapter(GridView gridView, ArrayList<ShareItem> items, int itemLayout) {
        super(gridView, items, ShareItemHolder.class, itemLayout);
    }
}
