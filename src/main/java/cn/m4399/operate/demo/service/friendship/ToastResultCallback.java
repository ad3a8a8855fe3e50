/*
 * Shows a reply's message as a short toast, choosing where by type. Type 0 expects a
 * FriendListAdapter and uses its dialog's owner activity; any other type expects the target to be
 * the activity itself.
 */
package cn.m4399.operate.demo.service.friendship;

import android.app.Activity;
import android.widget.Toast;

import cn.m4399.operate.api.DataCallback;

public final class ToastResultCallback implements DataCallback {
    public final int mType;
    public final Object mTarget;

    public ToastResultCallback(int type, Object target) {
        mType = type;
        mTarget = target;
    }

    @Override
    public void onResult(int code, String msg, Object data) {
        int type = mType;
        Object target = mTarget;
        // The message is shown for any code, success or failure.
        switch (type) {
            case 0:
                FriendListAdapter adapter = (FriendListAdapter) target;
                Toast.makeText(adapter.dialog.getOwnerActivity(), msg, Toast.LENGTH_SHORT).show();
                return;
            default:
                Activity activity = (Activity) target;
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
