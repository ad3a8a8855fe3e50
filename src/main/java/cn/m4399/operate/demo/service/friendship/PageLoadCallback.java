/*
 * Carries a list page's context through a friends fetch and hands the reply to FriendListUi.render
 * with the stored position and result code; the message text is not passed on.
 */
package cn.m4399.operate.demo.service.friendship;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.ListView;

import cn.m4399.operate.api.DataCallback;
import cn.m4399.operate.api.ResponseData;

public final class PageLoadCallback implements DataCallback {
    public final FriendListUi mPageInfo;
    public final Activity mActivity;
    public final ListView mListView;
    public final FrameLayout mLoadingView;
    public final int mPos;

    public PageLoadCallback(FriendListUi page, Activity activity, ListView listView,
                            FrameLayout loadingView, int pos) {
        mPageInfo = page;
        mActivity = activity;
        mListView = listView;
        mLoadingView = loadingView;
        mPos = pos;
    }

    @Override
    public void onResult(int code, String msg, Object data) {
        FriendListUi page = mPageInfo;
        Activity activity = mActivity;
        ListView listView = mListView;
        FrameLayout loadingView = mLoadingView;
        // The data must be a ResponseData or null; any other type fails this cast before render is
        // called.
        ResponseData res = (ResponseData) data;
        FriendListUi.render(page, activity, listView, loadingView, mPos, code, res);
    }
}
