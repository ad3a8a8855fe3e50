/*
 * Keeps one static Activator so that a repeated launch reuses a pending activation instead of
 * starting a second one. The config's activateMode picks the implementation: 2 selects
 * ActivationFlow, and any other value selects CdKeyActivation. Each wrapping callback clears the
 * static field before notifying the caller, so the first launch after a result builds a fresh
 * activator.
 */
package app.activation;

import android.app.Activity;

import app.operate.Result;
import app.operate.ResultCallback;

import cn.m4399.operate.provider.OperateSdk;

public final class ActivationLauncher {
    private static Activator activator;

    public static void launch(final Activity activity, final ResultCallback<Void> callback) {
        if (activator == null) {
            ResultCallback<Void> lifecycleCallback = new ResultCallback<Void>() {
                @Override
                public void onResult(Result<Void> result) {
                    activator = null;
                    callback.onResult(result);
                }
            };
            if (2 ==
                OperateSdk.getInstance().getConfig().dujia.activateMode) {
                activator = new ActivationFlow(activity, lifecycleCallback);
            } else {
                activator = new CdKeyActivation(activity, lifecycleCallback);
            }
        } else {
            // A pending activator receives the newest caller's callback, and the earlier caller is
            // no longer notified.
            activator.setCallback(new ResultCallback<Void>() {
                @Override
                public void onResult(Result<Void> result) {
                    activator = null;
                    callback.onResult(result);
                }
            });
        }

        activator.start();
    }

}
