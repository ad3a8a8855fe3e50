/*
 * Shares one callback class between the friend search dialog and paged list loading. The type
 * chosen at construction picks the casts for target and extra, so a mismatched type and target
 * fails with a ClassCastException.
 */
package cn.m4399.operate.demo.service.friendship;

import android.widget.ListView;

import cn.m4399.operate.api.DataCallback;
import cn.m4399.operate.api.ResponseData;

import java.util.List;

public final class ListLoadCallback implements DataCallback {
    public final int mType;
    public final Object mTarget;
    public final Object mExta;

    public ListLoadCallback(int type, Object target, Object exta) {
        mType = type;
        mTarget = target;
        mExta = exta;
    }

    @Override
    public void onResult(int code, String msg, Object data) {
        // Type 0 hands the result to a FriendSearchDialog, any other type appends a page for a ScrollLoadListener
        int type = mType;
        Object target = mTarget;
        Object data2 = mExta;
        switch (type) {
            case 0:
                FriendSearchDialog.handleFriendsLoaded((FriendSearchDialog) target,
                        (ListView) data2, code, msg, (ResponseData) data);
                return;
            default:
                ResponseData res = (ResponseData) data;
                List collected = (List) data2;
                ScrollLoadListener listener = (ScrollLoadListener) target;
                if (res != null) {
                    // Only a non-null reply with at least one tag changes state. For example, 10
                    // tags with count 40 append 10 items, set threshold to 40, refresh the
                    // adapter, add one to pageType and copy active into hasMore.
                    if (res.tags.size() > 0) {
                        collected.addAll(res.tags);
                        listener.threshold = res.count;
                        listener.adapter.notifyDataSetChanged();
                        listener.pageType++;
                        listener.hasMore = res.active;
                    }
                }
                // Cleared after every non-zero-type reply, even a null or empty one, so loading
                // never stays set once a reply arrives.
                listener.loading = false;
        }
    }
}
