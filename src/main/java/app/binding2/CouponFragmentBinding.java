/*
 * Binds three buttons of the coupon layout to actions on a CloudGameCouponFragment. setFragment
 * records the fragment and sets a bit. executeBindings then builds or reuses one listener object
 * per button, points each at the fragment and installs it. If the fragment is null when a pass
 * runs, all three buttons get null click listeners. The listener objects are cached in fields, so
 * later passes only swap the fragment they refer to.
 */
package app.binding2;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import app.R;
import cn.m4399.operate.demo.service.cloud.CloudGameCouponFragment;
import cn.m4399.operate.demo.service.cloud.CloudGameCouponTestFragment;

/**
 * Dirty bits: 1 means the fragment was set, 2 means a full rebind from invalidateAll(). Button one
 * opens recharge, button two does nothing, and button three shows the coupon test fragment.
 */
public final class CouponFragmentBinding extends CouponBinding {
    private final Button firstButton;
    private CouponFragmentBinding.ActionClickListener actionListener;
    /**
     * -1 has every bit set until the constructor's invalidateAll() replaces it with 2.
     */
    private long dirtyFlags = -1L;
    private final Button secondButton;
    private CouponFragmentBinding.NoopClickListener noopListener;
    private CouponFragmentBinding.OpenTestClickListener openTestListener;
    private final Button thirdButton;

    public CouponFragmentBinding(DataBindingComponent component, View root) {
        // Four slots: index 0 is the root LinearLayout, and 1 to 3 are the three buttons.
        this(component, root, ViewDataBinding.mapBindings(component, root, 4, null, null));
    }

    // The views are mapped once, before the super constructor runs
    private CouponFragmentBinding(DataBindingComponent component, View root, Object[] views) {
        super(root, component);
        ((LinearLayout) views[0]).setTag(null);
        this.firstButton = (Button) views[1];
        this.firstButton.setTag(null);
        this.secondButton = (Button) views[2];
        this.secondButton.setTag(null);
        this.thirdButton = (Button) views[3];
        this.thirdButton.setTag(null);
        root.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    protected final void executeBindings() {
        long flags;
        synchronized (this) {
            flags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

        CloudGameCouponFragment owner = this.fragment;
        View.OnClickListener openTest = null;
        CouponFragmentBinding.NoopClickListener noop = null;
        View.OnClickListener action = null;
        // Example: after setFragment, flags is 1 and 1 & 3 is 1, so the listeners are rebuilt. A
        // pass with no bits set leaves the buttons untouched.
        long changed = flags & 3L;
        // Listeners are created lazily, once each, and then only re-pointed by withFragment.
        if (changed != 0L && owner != null) {
            CouponFragmentBinding.NoopClickListener cachedNoop = this.noopListener;
            if (cachedNoop == null) {
                cachedNoop = new CouponFragmentBinding.NoopClickListener();
                this.noopListener = cachedNoop;
            }

            noop = cachedNoop.withFragment(owner);
            CouponFragmentBinding.ActionClickListener cachedAction = this.actionListener;
            if (cachedAction == null) {
                cachedAction = new CouponFragmentBinding.ActionClickListener();
                this.actionListener = cachedAction;
            }

            action = cachedAction.withFragment(owner);
            CouponFragmentBinding.OpenTestClickListener cachedOpenTest = this.openTestListener;
            if (cachedOpenTest == null) {
                cachedOpenTest = new CouponFragmentBinding.OpenTestClickListener();
                this.openTestListener = cachedOpenTest;
            }

            openTest = cachedOpenTest.withFragment(owner);
        }

        // With bits set but no fragment, the three locals are still null, so this clears every
        // button's click listener.
        if (changed != 0L) {
            this.firstButton.setOnClickListener(action);
            this.secondButton.setOnClickListener(noop);
            this.thirdButton.setOnClickListener(openTest);
        }

    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            boolean pending;
            if (this.dirtyFlags != 0L) {
                pending = true;
            } else {
                pending = false;
            }

            return pending;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs; bit 2 alone makes the next pass reinstall all listeners.
            this.dirtyFlags = 2L;
        }

        this.requestRebind();
    }

    @Override
    protected final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public final void setFragment(CloudGameCouponFragment fragment) {
        // Bit 1 makes the next pass hand the new fragment to every listener, or clear the
        // listeners when it is null.
        this.fragment = fragment;
        synchronized (this) {
            this.dirtyFlags |= 1L;
        }

        notifyPropertyChanged(2);
        requestRebind();
    }

    /**
     * Calls openRecharge on the fragment set by withFragment. A click before withFragment, or with
     * a null fragment, throws NullPointerException.
     */
    public static final class ActionClickListener implements View.OnClickListener {
        private CloudGameCouponFragment fragment;

        @Override
        public final void onClick(View view) {
            this.fragment.openRecharge();
        }

        public final CouponFragmentBinding.ActionClickListener withFragment(CloudGameCouponFragment fragment) {
            // Returns the same instance, which lets executeBindings() cache and reuse it.
            this.fragment = fragment;
            return this;
        }
    }

    /**
     * onClick only calls getClass on the fragment, so the button does nothing beyond throwing
     * NullPointerException when no fragment is set.
     */
    public static final class NoopClickListener implements View.OnClickListener {
        private CloudGameCouponFragment fragment;

        @Override
        public final void onClick(View view) {
            this.fragment.getClass();
        }

        public final CouponFragmentBinding.NoopClickListener withFragment(CloudGameCouponFragment fragment) {
            this.fragment = fragment;
            return this;
        }
    }

    /**
     * Opens a new CloudGameCouponTestFragment over the fragment's own fragment manager.
     */
    public static final class OpenTestClickListener implements View.OnClickListener {
        private CloudGameCouponFragment fragment;

        @Override
        public final void onClick(View view) {
            CloudGameCouponFragment owner = this.fragment;
            if (owner == null) {
                // throw null raises NullPointerException when no fragment has been set.
                throw null;
            } else {
                CloudGameCouponTestFragment testFragment = new CloudGameCouponTestFragment();
                // A new test fragment is added on every click and pushed on the back stack under
                // its class name, so Back removes it. commitAllowingStateLoss commits even after
                // state is saved, but the transaction can then be lost on restore.
                owner.requireFragmentManager().beginTransaction().add(2131296413, testFragment).addToBackStack(CloudGameCouponTestFragment.class.getName()).commitAllowingStateLoss();
            }
        }

        public final CouponFragmentBinding.OpenTestClickListener withFragment(CloudGameCouponFragment fragment) {
            this.fragment = fragment;
            return this;
        }
    }
}
