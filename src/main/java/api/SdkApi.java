package api;

import android.support.v4.app.FragmentActivity;

import app.protocol.EaDemoActions;
import app.protocol.ProtocolFlow;
import app.res.OperateConfig;
import app.res.OperateErrorListener;
import app.res.PaySdk;
import cn.m4399.operate.provider.OperateSdk;

/**
 * The SDK's entry for the game: each call starts one of its jobs.
 */
public final class SdkApi {
    private SdkApi() {
    }

    /**
     * Keeps the config and shows the game protocol. The listener hears 0 when the player agreed
     * and 160001 when there is nothing to agree to; the game then starts the SDK through
     * PaySdk.startFlow.
     */
    public static void init(FragmentActivity activity, OperateConfig config, OperateErrorListener listener) {
        PaySdk.getInstance().setConfig(config);
        ProtocolFlow.showProtocol(activity, config, listener);
    }

    public static Object getSdkVersion() {
        return OperateSdk.getSdkVersion();
    }

    /**
     * Shows the exit dialog; the callback hears true when the player quits.
     */
    public static void requestExit(FragmentActivity activity, PaySdk.SimpleCallback callback) {
        EaDemoActions.requestExit(activity, callback);
    }
}
