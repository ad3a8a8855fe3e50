package app.res;

import android.support.v4.app.FragmentActivity;

import callback.PayDoneCallback;

/**
 * Applies the config and starts the flow over the specified activity.
 */
public final class PayLauncher {
    public static void start(
            final FragmentActivity activity, final OperateConfig config, final PayDoneCallback listener) {
        // The config has to be stored first, because startFlow passes the stored config to the
        // protocol.
        PaySdk.getInstance().setConfig(config);
        PaySdk.getInstance().startFlow(activity, new PayCallbackAdapter(listener));
    }
}
