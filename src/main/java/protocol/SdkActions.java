package protocol;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import api.SdkApi;
import app.res.OperateErrorListener;
import app.res.PaySdk;

import cn.m4399.operate.provider.OperateSdk;

/**
 * The SDK calls of the cloud-game coupon demo.
 */
public final class SdkActions {

    public static void startRecharge(FragmentActivity activity, PaySdk.PayCallback callback) {
        SdkApi.openRecharge(activity, callback);
    }

    /**
     * The coupon page: a web view whose page reports a kick-off and a phone verification through
     * the two listeners.
     */
    public static View createTabs(FragmentActivity activity, OperateErrorListener kickOff,
                                  OperateErrorListener verify) {
        return OperateSdk.getInstance().couponProvider.createView(activity, kickOff, verify);
    }
}
