/*
 * Click listener that opens the FAQ page through FaqFragment.open for the activity it was built
 * with.
 */
package cn.m4399.operate.recharge.status;

import android.view.View;

import cn.m4399.operate.recharge.faq.FaqFragment;
import cn.m4399.operate.support.app.AbsActivity;

final class FaqClickListener implements View.OnClickListener {
    final AbsActivity activity;

    FaqClickListener(AbsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        FaqFragment.open(activity);
    }
}
