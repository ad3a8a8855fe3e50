package app.res;

import android.support.v4.app.FragmentActivity;

import callback.PadDoneCallback;
import cn.m4399.operate.flavor.pad.GamePaidChecker;

/**
 * Applies the config, starts the flow over the specified activity and saves
 * the game package.
 */
public final class PadPayLauncher {
    public static void start(
            FragmentActivity activity, OperateConfig config, PadDoneCallback listener) {
        PaySdk.getInstance().setConfig(config);
        PaySdk.getInstance().startFlow(activity, new PadCallbackAdapter(listener));

        // The game package is saved right after the flow is started, not when the flow finishes.
        GamePaidChecker.saveGamePackage(activity);
    }
}
