/*
 * Routes a click to the held activity's onBackPressed, so the navigation bar's return control acts
 * like a back press.
 */
package app.payment.ui;

import android.view.View;

import cn.m4399.operate.support.app.AbsActivity;

final class BackClickListener implements View.OnClickListener {
    final AbsActivity activity;

    BackClickListener(AbsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.onBackPressed();
    }
}
