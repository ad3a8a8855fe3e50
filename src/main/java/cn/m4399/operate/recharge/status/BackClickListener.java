/*
 * Click listener that forwards every click to the held activity's onBackPressed, so any view can
 * act as a back button.
 */
package cn.m4399.operate.recharge.status;

import android.view.View;

import cn.m4399.operate.support.app.AbsActivity;

final class BackClickListener implements View.OnClickListener {
    final AbsActivity activity;

    BackClickListener(AbsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
