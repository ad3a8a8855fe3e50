/*
 * When a search result's invite button is tapped, opens the friend page for the result at a fixed
 * position. It uses the search dialog's owner activity and toasts the reply message through a
 * type-0 ToastResultCallback.
 */
package cn.m4399.operate.demo.service.friendship;

import android.app.Activity;
import android.view.View;

import app.facade.FriendService;
import cn.m4399.operate.api.ResponseData;

import java.util.List;

public final class FriendActionClickListener implements View.OnClickListener {
    public final FriendListAdapter mAdapter;
    public final List mFriends;
    public final int mPosition;

    public FriendActionClickListener(FriendListAdapter adapter, List friends, int pos) {
        mAdapter = adapter;
        mFriends = friends;
        mPosition = pos;
    }

    @Override
    public void onClick(View v) {
        FriendListAdapter adapter = mAdapter;
        Activity owner = adapter.dialog.getOwnerActivity();
        List friends = mFriends;
        int pos = mPosition;
        // The item must be an IntItem; its key names the user passed to openFriendPage.
        String key = ((ResponseData.IntItem) friends.get(pos)).key;

        ToastResultCallback callback = new ToastResultCallback(0, adapter);
        FriendService.getInstance().openFriendPage(owner, key, callback);
    }
}
