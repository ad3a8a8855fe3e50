/*
 * Routes a click to the privacy content activity it holds by calling that activity's back-press
 * handling.
 */
package cn.m4399.operate.account.onekey.cu;

import android.view.View;

/**
 * 返回按钮的处理跟实体返回键的处理一样。
 */
final class CuPrivacyBackListener implements View.OnClickListener {

    private final CuPrivacyContentActivity activity;

    CuPrivacyBackListener(CuPrivacyContentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
