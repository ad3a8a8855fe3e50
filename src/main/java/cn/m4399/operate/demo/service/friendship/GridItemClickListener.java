/*
 * Responds to a tab tap on the friendship page by marking that tab selected and fetching the
 * friends list for its position. A PageLoadCallback renders the reply into the shared list and
 * loading cover.
 */
package cn.m4399.operate.demo.service.friendship;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import app.facade.FriendService;
import adapter.ItemAdapter;

public final class GridItemClickListener implements AdapterView.OnItemClickListener {
    public final FriendshipFragment mFragment;

    public final ItemAdapter mItemAdapter;
    public final FriendListUi mPageInfo;
    public final ListView mListView;
    public final FrameLayout mLoadingView;

    public GridItemClickListener(FriendshipFragment fragment, ItemAdapter adapter, FriendListUi page,
                                 ListView listView, FrameLayout loadingView) {
        mFragment = fragment;
        mItemAdapter = adapter;
        mPageInfo = page;
        mListView = listView;
        mLoadingView = loadingView;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int pos, long id) {
        int neg = FriendshipFragment.DEFAULT_POSITION;
        FriendshipFragment fa = mFragment;
        // Selection is updated before the fetch starts, so the highlight moves even if the request
        // is slow or fails.
        mItemAdapter.select(pos);
        FragmentActivity ac = fa.getActivity();
        ListView listView = mListView;
        FrameLayout loadingView = mLoadingView;
        FriendListUi page = mPageInfo;
        int i = pos;

        PageLoadCallback callback = new PageLoadCallback(page, ac, listView, loadingView, i);
        // A tap on the third tab passes position 2; the second argument is the literal 1, as in
        // the other fetch calls.
        FriendService.getInstance().fetchFriendsByType(i, 1, callback);
    }

}
