/*
 * Click listener that swaps an order-history fragment into the held activity through
 * replaceFragment.
 */
package cn.m4399.operate.recharge.status;

import android.view.View;

import cn.m4399.operate.recharge.order.history.HistoryFragment;
import cn.m4399.operate.support.app.AbsActivity;

final class HistoryClickListener implements View.OnClickListener {
    final AbsActivity activity;

    HistoryClickListener(AbsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A fresh HistoryFragment is created on each click rather than reused.
        HistoryFragment fragment = new HistoryFragment();
        activity.replaceFragment(fragment, true);
    }
}
