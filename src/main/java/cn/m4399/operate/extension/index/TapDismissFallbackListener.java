/*
 * Closes the user center when a touch is released less than 200ms after it went down, timing it
 * with the static NotchHelper.lastTouchTime shared with other listeners. It always returns false,
 * so the view still handles every event normally.
 */
package cn.m4399.operate.extension.index;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;

final class TapDismissFallbackListener implements View.OnTouchListener {
    final Dialog dialog;

    TapDismissFallbackListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                NotchHelper.lastTouchTime = System.currentTimeMillis();
                return false;
            case MotionEvent.ACTION_UP:
                if ((System.currentTimeMillis() - NotchHelper.lastTouchTime) < 200L) {
                    NotchHelper.closeUserCenter(dialog.getOwnerActivity());
                }
                break;
        }

        return false;
    }
}
