/*
 * On any click, passes its stored activity to NotchHelper.closeUserCenter. The clicked view is
 * never read, so one instance can serve several views.
 */
package cn.m4399.operate.extension.index;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;

final class CloseClickListener implements View.OnClickListener {
    final Activity activity;

    CloseClickListener(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        NotchHelper.closeUserCenter(activity);
    }
}
