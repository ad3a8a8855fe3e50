/*
 * Returns a tab view that SdkActions builds from two coupon tabs, created with arguments 0 and 1,
 * as this demo page's content.
 */
package cn.m4399.operate.demo.service.cloud;

import app.res.PaySdk;
import protocol.SdkActions;
import coupon.CouponTab;

import android.view.LayoutInflater;
import android.view.View;

import cn.m4399.operate.demo.support.AbsDemoFragment;

public class CloudGameCouponTestFragment extends AbsDemoFragment {
    final public static int INITIAL_STATE = 0;

    @Override
    public View createContentView(LayoutInflater inflater) {
        PaySdk.getInstance();
        return SdkActions.createTabs(getActivity(), new CouponTab(0),
                new CouponTab(1));
    }
}
