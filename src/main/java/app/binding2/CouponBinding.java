package app.binding2;

import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;

import cn.m4399.operate.demo.service.cloud.CloudGameCouponFragment;

/**
 * Base for the coupon layout; the fragment is assigned through the subclass's setFragment.
 */
public abstract class CouponBinding extends ViewDataBinding {
    protected CloudGameCouponFragment fragment;

    protected CouponBinding(View root, Object component) {
        // 0 matches the subclass's S, which handles no local field ids.
        super(root, 0, component);
    }

    public static CouponBinding inflate(LayoutInflater inflater) {
        int ignored = android.databinding.d.b;
        return (CouponBinding) ViewDataBinding.O(inflater, 2131492895);
    }

    public abstract void setFragment(CloudGameCouponFragment fragment);
}
