/*
 * Turns a dialog button press into a protocol check. The stored page, activity, list, loading
 * cover and position are copied into a ConfirmResultCallback, which reloads the list once the
 * check succeeds.
 */
package cn.m4399.operate.demo.service.friendship;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.FrameLayout;
import android.widget.ListView;

import app.protocol.ProtocolCheck;

public final class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final FriendListUi mPageInfo;
    public final Activity mActivity;
    public final ListView mListView;
    public final FrameLayout mLoadingView;
    public final int mPos;

    public ConfirmClickListener(FriendListUi page, Activity activity, ListView listView,
                                FrameLayout loadingView, int pos) {
        mPageInfo = page;
        mActivity = activity;
        mListView = listView;
        mLoadingView = loadingView;
        mPos = pos;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Activity activity = mActivity;
        ListView listView = mListView;
        FrameLayout loadingView = mLoadingView;
        int pos = mPos;
        FriendListUi page = mPageInfo;

        // The clicked dialog is handed on rather than dismissed here, so it stays open until the
        // protocol check reports success.
        ConfirmResultCallback callback = new ConfirmResultCallback(page, dialog, activity, listView, loadingView, pos);
        ProtocolCheck.checkProtocol(callback);
    }
}
