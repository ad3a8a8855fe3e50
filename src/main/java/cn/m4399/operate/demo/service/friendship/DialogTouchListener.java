/*
 * Forwards touches on the search input to FriendSearchDialog.onTouchRelease, which reacts only
 * when the finger lifts.
 */
package cn.m4399.operate.demo.service.friendship;

import android.view.MotionEvent;
import android.view.View;

public final class DialogTouchListener implements View.OnTouchListener {
    public final FriendSearchDialog mDialog;

    public DialogTouchListener(FriendSearchDialog dialog) {
        mDialog = dialog;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        FriendSearchDialog dialog = mDialog;
        FriendSearchDialog.onTouchRelease(dialog, event);
        // Returning false leaves the event unconsumed, so the EditText still handles the touch
        // itself.
        return false;
    }
}
