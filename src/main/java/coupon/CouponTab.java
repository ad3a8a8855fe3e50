package coupon;

import app.operate.ActivityHelper;
import app.res.OperateErrorListener;

/**
 * Listener of one tab of the cloud-game coupon page: it shows each report as "type:code:message".
 */
public final class CouponTab implements OperateErrorListener {
    private final int type;

    public CouponTab(int type) {
        this.type = type;
    }

    @Override
    public void onError(int code, String message) {
        ActivityHelper.showToastText(type + ":" + code + ":" + message);
    }
}
