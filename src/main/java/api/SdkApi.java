package api;

import android.support.v4.app.FragmentActivity;

import app.protocol.EaDemoActions;
import app.protocol.ProtocolFlow;
import app.res.OperateConfig;
import app.res.OperateErrorListener;
import app.res.PaySdk;
import cn.m4399.operate.demo.OnlineDemoCallback;
import cn.m4399.operate.main.bindphone.BindPhoneFragment;
import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.support.app.HtmlFragment;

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

    /**
     * Opens the security centre's bind-phone page; the callback hears its result when the page
     * closes (0 bound, 1 cancelled).
     */
    public static void openSecurity(FragmentActivity activity, OnlineDemoCallback callback) {
        OperateSdk.getInstance().setDemoCallback(callback);
        HtmlFragment.builder().setFragmentClass(BindPhoneFragment.class)
                .setUrl("https://m.sdkapi.example/security/bind-phone.html").showFullscreen(activity);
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
