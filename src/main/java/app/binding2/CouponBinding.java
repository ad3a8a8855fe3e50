/*
 * Abstract binding for the cloud game coupon layout, whose buttons call into a
 * CloudGameCouponFragment. inflate() creates the concrete binding through the default component,
 * with no parent and without attaching, and bindActions() forwards to setFragment, which
 * subclasses implement.
 */
package app.binding2;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;

import cn.m4399.operate.demo.service.cloud.CloudGameCouponFragment;

public abstract class CouponBinding extends ViewDataBinding {
    protected CloudGameCouponFragment fragment;

    protected CouponBinding(View root, Object component) {
        // 0 matches the subclass's onFieldChange, which handles no local field ids.
        super(root, 0, component);
    }

    public static CouponBinding inflate(LayoutInflater inflater) {
        DataBindingComponent component = DataBindingUtil.getDefaultComponent();
        // The cast holds only if this layout's binding class extends CouponBinding.
        return (CouponBinding) ViewDataBinding.inflateInternal(inflater, 2131492895, null, false,
                component);
    }

    public abstract void setFragment(CloudGameCouponFragment fragment);

    /**
     * The layout's actions: the fragment whose methods its buttons call.
     */
    public void bindActions(CloudGameCouponFragment actions) {
        setFragment(actions);
    }
}
