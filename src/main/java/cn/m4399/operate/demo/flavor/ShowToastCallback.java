/*
 * Channel listener that shows a short launch-finished toast on its stored activity when onFinished
 * is called.
 */
package cn.m4399.operate.demo.flavor;

import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import app.res.ChannelListener;
import cn.m4399.operate.demo.R;

final class ShowToastCallback implements ChannelListener {
    final FragmentActivity activity;

    ShowToastCallback(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinished() {
        Toast.makeText(activity, R.string.m4399_demo_launch_finished, Toast.LENGTH_SHORT).show();
    }
}
