/*
 * Runnable posted to the continued title group so it runs once that group has a measured height.
 * It sets the progress line's margins to 6dp top, 12dp right and the group height minus 14dp at
 * the bottom, then requests a new layout.
 */
package cn.m4399.operate.recharge.status;

import android.widget.LinearLayout;

import app.operate.ResourceUtils;

final class MarginLayoutRunnable implements Runnable {
    final LinearLayout.LayoutParams params;
    final LinearLayout titleGroup;
    final LinearLayout progress;

    MarginLayoutRunnable(LinearLayout.LayoutParams params, LinearLayout titleGroup, LinearLayout progress) {
        this.params = params;
        this.titleGroup = titleGroup;
        this.progress = progress;
    }

    @Override
    public void run() {
        int dp6 = ResourceUtils.dpToPx(6.0f);
        int dp12 = ResourceUtils.dpToPx(12.0f);
        // Example: a 100px group where 14dp equals 28px gives a 72px bottom margin.
        int h = titleGroup.getMeasuredHeight() - ResourceUtils.dpToPx(14.0f);
        params.setMargins(0, dp6, dp12, h);
        progress.requestLayout();
    }
}
