package app.listener;

import app.res.PaySdk;
import callback.PadDoneCallback;
import cn.m4399.operate.demo.flavor.PadVerifyDemoFragment;
import cn.m4399.operate.demo.support.AbsDemoFragment;
import demo.ui.ActivityUtils;

/**
 * Callbacks of a flavor demo page: the exit dialog's answer (true quits the app) and the end of the
 * pad flow (the pad page shows its notice).
 */
public final class FragmentCallback implements PaySdk.SimpleCallback, PadDoneCallback {
    public final AbsDemoFragment fragment;

    public FragmentCallback(AbsDemoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onComplete(boolean quit) {
        if (quit) {
            ActivityUtils.exitApp(fragment.getActivity());
        }
    }

    @Override
    public void onFinished() {
        PadVerifyDemoFragment.showVerifyNotice((PadVerifyDemoFragment) fragment);
    }
}
