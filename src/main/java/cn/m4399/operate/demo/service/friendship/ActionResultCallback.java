/*
 * Receives the result of a friend request started from a status label, then updates that label or
 * reports the failure.
 */
package cn.m4399.operate.demo.service.friendship;

import android.app.Activity;
import android.widget.TextView;
import android.widget.Toast;

import cn.m4399.operate.api.DataCallback;

public final class ActionResultCallback implements DataCallback {
    public final ActionHandle mActionHandle;
    public final TextView mStatus;
    public final Activity mActivity;

    public ActionResultCallback(ActionHandle handle, TextView textView, Activity activity) {
        mActionHandle = handle;
        mStatus = textView;
        mActivity = activity;
    }

    @Override
    public void onResult(int code, String msg, Object data) {
        TextView textView = mStatus;
        Activity activity = mActivity;
        // Codes 0 and 99 both count as success and switch the label to the chatting-window text,
        // so the next tap fetches the profile; any other code toasts the server message.
        if (code == 0 || code == 99) {
            textView.setText(R.string.ea_friend_show_chatting_window);
        } else {
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
