/*
 * Fetches more rows for a list when scrolling stops at its end. onScroll records the index just
 * past the last visible row, and onScrollStateChanged starts a fetch only while the loading flag
 * is clear.
 */
package cn.m4399.operate.demo.service.friendship;

import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import app.facade.FriendService;

import java.util.ArrayList;
import java.util.List;

final class ScrollLoadListener implements AbsListView.OnScrollListener {
    final List items;
    final BaseAdapter adapter;
    int lastVisible = 0;
    int threshold = 20;
    int pageType = 2;
    boolean hasMore = true;
    boolean loading;

    ScrollLoadListener(ListView v, ArrayList i) {
        items = i;
        adapter = (BaseAdapter) v.getAdapter();
    }

    @Override
    public final void onScroll(AbsListView absListView, int first, int visible, int total) {
        // Sum of the top item index and the total visible count.
        lastVisible = first + visible;
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        // Load more data if there are more data and the scroll has reached bottom.
        boolean needLoad = scrollState == SCROLL_STATE_IDLE
                && lastVisible == adapter.getCount()
                && lastVisible <= threshold
                && hasMore && !loading;
        // Example: with 20 rows in the adapter and rows 12 to 19 visible, lastVisible is 12 + 8 =
        // 20, equal to the count and within the threshold, so a fetch starts. With 21 rows it
        // would not.
        if (needLoad) {
            loading = true;
            int type = pageType;
            FriendService.getInstance().fetchFriendsByType(1,
                    type,
                    new ListLoadCallback(1, this, items));
        }
    }
}
