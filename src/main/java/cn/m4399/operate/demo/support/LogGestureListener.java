/*
 * Gesture handler for the log card: a double tap opens the settings screen, and a vertical scroll
 * shows or hides the card.
 */
package cn.m4399.operate.demo.support;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import cn.m4399.operate.demo.menu.SettingActivity;

final class LogGestureListener extends GestureDetector.SimpleOnGestureListener {
    final LogCardView card;

    LogGestureListener(LogCardView c) {
        card = c;
    }

    @Override
    public final boolean onDoubleTap(MotionEvent e) {
        // Open the settings.
        card.launchActivity(SettingActivity.class);
        return super.onDoubleTap(e);
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // distanceY is positive when the finger moves up, which shows the card; moving down hides
        // it.
        int visibility = distanceY > 0 ? View.VISIBLE : View.GONE;
        LogCardView card = this.card;
        // setVisibility is called only on a real change, so repeated scroll events don't restart
        // the fade.
        boolean needChange = (card.isShown() && visibility == View.GONE)
                || (!card.isShown() && visibility == View.VISIBLE);
        if (needChange) {
            card.setVisibility(visibility);
        }
        return false;
    }
}
