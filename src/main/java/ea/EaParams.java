package ea;

import app.res.UserInfo;
import cn.m4399.operate.provider.OperateSdk;

/**
 * The SDK values that the demo's settings read and renew.
 */
public final class EaParams {
    private EaParams() {
    }

    /**
     * Renews the SDK's request parameters after the game changed.
     */
    public static void refresh() {
        OperateSdk.getInstance().refreshDevice();
    }

    public static UserInfo getUserInfo() {
        return OperateSdk.getInstance().getUser().toUser();
    }
}
