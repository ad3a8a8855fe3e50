/*
 * Serves as the tab grid's selection test. Each call starts a friends fetch for the default
 * position 0 into the shared list, then reports whether the tested tab name equals the first tab's
 * name.
 */
package cn.m4399.operate.demo.service.friendship;

import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;
import android.widget.ListView;

import app.facade.FriendService;
import app.operate.ItemTester;

import java.util.ArrayList;
import java.util.List;

public final class ItemMatchPredicate implements ItemTester {
    public final FriendshipFragment mFragment;
    public final FriendListUi mPageInfo;
    public final ListView mListView;
    public final FrameLayout mLoading;
    public final List mTabNames;

    public ItemMatchPredicate(FriendshipFragment fragment, FriendListUi page, ListView listView,
                              FrameLayout loading, ArrayList<String> names) {
        mFragment = fragment;
        mPageInfo = page;
        mListView = listView;
        mLoading = loading;
        mTabNames = names;
    }

    @Override
    public boolean test(Object data) {
        int i = FriendshipFragment.DEFAULT_POSITION;
        FriendshipFragment fa = mFragment;
        FragmentActivity ac = fa.getActivity();
        ListView listView = mListView;
        FrameLayout loading = mLoading;
        FriendListUi page = mPageInfo;

        PageLoadCallback callback = new PageLoadCallback(page, ac, listView, loading, i);
        // The fetch runs on each test call, so the number of requests follows how often the
        // adapter tests items.
        FriendService.getInstance().fetchFriendsByType(i, 1, callback);

        i = FriendshipFragment.DEFAULT_POSITION;
        List names = mTabNames;
        Object name = names.get(i);
        String item = (String) data;
        // Identity is checked first, then equals, so a null item matches only a null first name;
        // for example, the first tab's own string returns true.
        return item == name || (item != null && item.equals(name));
    }
}
