package app.listener;

import app.auth.AuthListener;
import app.operate.ActivityHelper;
import callback.PayDoneCallback;
import cn.m4399.operate.demo.R;

/**
 * Told when a flavor demo's SDK flow has finished: mode 0 for the pay flow, 1 for the auth flow.
 */
public final class ModeListener implements AuthListener, PayDoneCallback {
    public final int mode;

    public ModeListener(int mode) {
        this.mode = mode;
    }

    @Override
    public void onComplete() {
        onFinished();
    }

    @Override
    public void onFinished() {
        ActivityHelper.showToastRes(R.string.m4399_demo_launch_finished);
    }
}
