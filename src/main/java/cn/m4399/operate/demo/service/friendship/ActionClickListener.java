/*
 * Handles a tap on a friend's status label, choosing a request from the label's current text. The
 * chatting-window label fetches the user's profile with a TipCallback. The follow and
 * mutual-follow labels send a friend request, and its ActionResultCallback may switch the label to
 * the chatting-window text. Any other label text makes the tap do nothing.
 */
package cn.m4399.operate.demo.service.friendship;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import app.facade.FriendService;
import app.operate.ResourceUtils;
import app.operate2.TipCallback;

public final class ActionClickListener implements View.OnClickListener {
    public final ActionHandle mActionHandle;

    public final TextView mStatus;
    public final String mUid;

    public final int mType;
    public final boolean mIsFriend;
    public final Activity mActivity;

    public ActionClickListener(ActionHandle handle, TextView tv, String uid, int type, boolean isFriend,
                               Activity activity) {
        mActionHandle = handle;
        mStatus = tv;
        mUid = uid;
        mType = type;
        mIsFriend = isFriend;
        mActivity = activity;
    }

    @Override
    public void onClick(View v) {
        ActionHandle ac = mActionHandle;
        TextView textView = mStatus;
        CharSequence label = textView.getText();
        String uid = mUid;
        int type = mType;
        boolean isFriend = mIsFriend;
        Activity activity = mActivity;
        // Texts are compared with resource strings, so the branch follows the label as shown at
        // tap time, not the type or flag captured at construction.
        if (label.equals(ResourceUtils.getString(R.string.ea_friend_show_chatting_window))) {
            TipCallback callback = new TipCallback(textView, type, isFriend, activity);
            FriendService.getInstance().fetchUserProfile(callback, uid);
        } else if (label.equals(ResourceUtils.getString(R.string.ea_follow_cares)) ||
                label.equals(ResourceUtils.getString(R.string.ea_mutual_follow))) {
            ActionResultCallback callback = new ActionResultCallback(ac, textView, activity);
            FriendService.getInstance().sendFriendRequest(callback, uid);
        }
    }
}
