/*
 * Completes the confirmation flow after the protocol check. On success it closes the dialog and
 * asks FriendService for the friends list at the stored position; a PageLoadCallback renders the
 * reply into the list and loading cover.
 */
package cn.m4399.operate.demo.service.friendship;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.FrameLayout;
import android.widget.ListView;

import app.facade.FriendService;
import app.operate.Result;
import app.operate.ResultCallback;

public final class ConfirmResultCallback implements ResultCallback {
    public final FriendListUi mPageInfo;
    public final DialogInterface mDialog;
    public final Activity mActivity;
    public final ListView mListView;
    public final FrameLayout mLoadingView;
    public final int mPos;

    public ConfirmResultCallback(FriendListUi page, DialogInterface dialog, Activity activity,
                                 ListView listView, FrameLayout loadingView, int pos) {
        mPageInfo = page;
        mDialog = dialog;
        mActivity = activity;
        mListView = listView;
        mLoadingView = loadingView;
        mPos = pos;
    }

    @Override
    public void onResult(Result result) {
        FriendListUi page = mPageInfo;
        int i = mPos;
        // A failed result does nothing, which leaves the dialog open and the list untouched.
        if (result.isSuccess()) {
            mDialog.dismiss();
            Activity activity = mActivity;
            ListView listView = mListView;
            FrameLayout loadingView = mLoadingView;

            PageLoadCallback callback = new PageLoadCallback(page, activity, listView, loadingView, i);
            // The stored position goes first and 1 second, the same arguments that a tab click
            // with that position sends.
            FriendService.getInstance().fetchFriendsByType(i, 1, callback);
        }
    }
}
