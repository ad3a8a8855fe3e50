/*
 * Forwards clicks on the login page's return view to the activity's onBackPressed, which reports a
 * cancel.
 */
package cn.m4399.operate.account.onekey.cu;

import android.view.View;

final class CuBackClickListener implements View.OnClickListener {
    final CuLoginActivity activity;

    CuBackClickListener(CuLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
