/*
 * Treats a press released under 200ms after ACTION_DOWN as a tap and then closes the user center
 * through NotchHelper. The press time lives in the shared static NotchHelper.lastTouchTime. It
 * returns false for every event and never consumes touches.
 */
package cn.m4399.operate.extension.index;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;

final class TapDismissListener implements View.OnTouchListener {
    final Dialog dialog;

    TapDismissListener(Dialog dialog) {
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
