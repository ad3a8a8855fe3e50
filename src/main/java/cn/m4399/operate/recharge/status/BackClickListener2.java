/*
 * Click listener for a confirm button that sends the click to the activity's back handling, so
 * confirming behaves like pressing back.
 */
package cn.m4399.operate.recharge.status;

import android.view.View;

import cn.m4399.operate.support.app.AbsActivity;

/**
 * 确认按钮点击事件：触发返回
 */

final class BackClickListener2 implements View.OnClickListener {
    final AbsActivity activity;

    BackClickListener2(AbsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.onBackPressed();
    }
}
