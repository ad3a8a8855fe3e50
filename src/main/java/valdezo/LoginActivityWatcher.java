/*
 * Watches application activity lifecycle events and, when an activity whose class name matches the
 * SDK login auth page appears, builds a custom auth layout from the UI config and hands it to the
 * owner's SDK client. The same check runs at pre-create (an Android 10+ callback), create and
 * resume, so the layout may be set several times for one page. Resume also passes that activity to
 * the facade's tracker. Destroying that page unregisters this watcher from the application.
 */
package valdezo;

import account.SdkFacade;

import app.operate.Logger;
import app.ui.VideoSizeListener;

import adapter.LifecycleAdapter;

import android.app.Activity;
import android.os.Bundle;

import ui.auth.AuthLayoutBuilder;

final class LoginActivityWatcher extends LifecycleAdapter {
    final ValdeZoLogin owner;
    final R.AuthUiConfig listener;

    LoginActivityWatcher(ValdeZoLogin owner, R.AuthUiConfig listener) {
        this.owner = owner;
        this.listener = listener;
    }

    /**
     * Activities with other class names are ignored; buildLayout runs before setupLayout, whose
     * returned builder supplies the layout passed on.
     */
    private void handleLoginActivity(Activity activity) {
        String target = "com.cmic.gen.sdk.view.GenLoginAuthActivity";
        String className = activity.getClass().getName();
        if (className.equals(target)) {
            AuthLayoutBuilder builder = new AuthLayoutBuilder();
            builder.buildLayout(this.listener);
            VideoSizeListener.Builder wrap = builder.setupLayout(activity, this.listener);
            this.owner.sdkClient.setAuthLayout(wrap.getLayout());
        }
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Logger.debug("++++ onActivityCreated  ++++");
        handleLoginActivity(activity);
    }

    @Override
    public final void onActivityPreCreated(Activity activity, Bundle savedInstanceState) {
        Logger.debug("---- onActivityPreCreated  ----");
        handleLoginActivity(activity);
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        String className = activity.getClass().getName();
        if (className.equals("com.cmic.gen.sdk.view.GenLoginAuthActivity")) {
            handleLoginActivity(activity);
            SdkFacade.getInstance().getActivityTracker().track(activity);
        }
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        if (activity.getClass().getName().equals("com.cmic.gen.sdk.view.GenLoginAuthActivity")) {
            activity.getApplication().unregisterActivityLifecycleCallbacks(this);
        }
    }
}
