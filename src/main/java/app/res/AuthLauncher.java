package app.res;

import android.support.v4.app.FragmentActivity;
import app.auth.AuthListener;

/**
 * 用户认证的入口
 */
public final class AuthLauncher {
    /**
     * 设置配置后启动流程，流程结束时通知 listener
     */
    public static void start(FragmentActivity context, OperateConfig config, AuthListener listener) {
        // The config is set on the shared instance before startFlow. The listener is wrapped so it
        // is told only when the flow finishes.
        PaySdk.getInstance().setConfig(config);
        PaySdk.getInstance().startFlow(context, new AuthResultCallback(listener));
    }

    /**
     * Told of each order whose payment ended unpaid after the recharge page had closed (the
     * order history's inquiry).
     */
    public interface UnpaidOrderListener {
        void reportError(OrderFinished cause);
    }
}
