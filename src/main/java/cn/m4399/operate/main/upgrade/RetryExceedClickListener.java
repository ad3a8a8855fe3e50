package cn.m4399.operate.main.upgrade;

import app.operate.ActivityHelper;

import app.res.ResourceIds;

import android.view.View;

/**
 * Hints the user that the retries are exhausted.
 */
final class RetryExceedClickListener implements View.OnClickListener {
    /**
     * Bound to the retry button after download retries are exhausted.
     */
    @Override
    public void onClick(View v) {
        ActivityHelper.showToastRes(ResourceIds.m4399_ope_upd_retry_exceed);
    }
}
