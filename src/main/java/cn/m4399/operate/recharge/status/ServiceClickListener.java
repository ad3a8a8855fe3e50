/*
 * Calls HashUtils.openService with the activity captured at construction each time the bound view
 * is clicked.
 */
package cn.m4399.operate.recharge.status;

import app.service.HashUtils;

import android.view.View;

import cn.m4399.operate.support.app.AbsActivity;

final class ServiceClickListener implements View.OnClickListener {

    final AbsActivity activity;

    ServiceClickListener(AbsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        HashUtils.openService(this.activity);
    }
}
