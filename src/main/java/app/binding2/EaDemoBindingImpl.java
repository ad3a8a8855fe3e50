/*
 * Concrete binding for the three-button layout, which also hosts an included layout binding. The
 * constructor maps five slots from the root, picks the buttons and layout out of them, and creates
 * three listeners with source ids 1 to 3 that call back into onAction. Dirty flags decide what
 * executeBindings does: bit 2, set by invalidateAll, attaches the listeners, while setFragment
 * only sets bit 1, because onAction reads the fragment at click time. A click shows a toast,
 * cancels or registers, and does nothing while the fragment is null.
 */
package app.binding2;

import android.arch.lifecycle.LifecycleOwner;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import callback.ActionListener;
import cn.m4399.operate.demo.flavor.EaDemoFragment;
import app.protocol.EaDemoActions;
import app.res.PaySdk;

public final class EaDemoBindingImpl extends EaDemoBinding implements ActionListener.ActionCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;

    static {
        // the api layout is included at binding index 4
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        sIncludes.layouts[0] = new String[]{"ea_api_layout"};
        sIncludes.indexes[0] = new int[]{4};
        sIncludes.layoutIds[0] = new int[]{2131492913};
    }

    /**
     * Starts with every bit set, but the constructor's invalidateAll replaces it with 2 before any
     * pass runs.
     */
    private long dirtyFlags = -1L;
    // listeners
    private final ActionListener mCallback13;
    private final ActionListener mCallback15;
    private final ActionListener mCallback14;
    // views
    @NonNull
    private final LayoutBinding mboundView4;

    public EaDemoBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, null));
    }

    private EaDemoBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are not in view order: login is slot 1, register slot 3, cancel slot 2 and the
        // LinearLayout slot 0.
        super(bindingComponent, root, (Button) bindings[1], (Button) bindings[3], (Button) bindings[2], (LinearLayout) bindings[0]);

        this.loginButton.setTag(null);
        this.registerButton.setTag(null);
        this.cancelButton.setTag(null);
        this.rootLayout.setTag(null);
        this.mboundView4 = (LayoutBinding) bindings[4];
        // Makes the included binding part of this one, which is why executeBindings,
        // hasPendingBindings, invalidateAll and setLifecycleOwner all pass through to it.
        setContainedBinding(this.mboundView4);

        // tag id under which the binding is stored on its root view
        root.setTag(2131296364, this);

        // The second argument is the source id onAction switches on, so login (id 1) shows the
        // toast, register (mCallback15, id 3) registers and cancel (mCallback14, id 2) cancels.
        mCallback13 = new ActionListener(this, 1);
        mCallback15 = new ActionListener(this, 3);
        mCallback14 = new ActionListener(this, 2);

        invalidateAll();
    }

    /**
     * Sets the click listeners when pending and runs the included binding.
     */
    @Override
    protected final void executeBindings() {
        long dirtyFlags;
        // Flags are read and cleared under the lock, so a setFragment or invalidateAll arriving
        // during the pass sets bits for the next pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

        // Only bit 2 reattaches listeners; a flag value of 1 from setFragment alone skips this
        // block, which does no harm since the listener objects never change.
        if ((dirtyFlags & 2L) != 0L) {
            this.loginButton.setOnClickListener(this.mCallback13);
            this.registerButton.setOnClickListener(this.mCallback15);
            this.cancelButton.setOnClickListener(this.mCallback14);
        }

        executeBindingsOn(this.mboundView4);
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0L) {
                return true;
            }
        }
        if (this.mboundView4.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, so a pending fragment bit is dropped; the next pass still
            // reattaches listeners and runs the included binding.
            this.dirtyFlags = 2L;
        }
        this.mboundView4.invalidateAll();

        requestRebind();
    }

    @Override
    protected final boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId) {
        return false;
    }

    @Override
    public final void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        mboundView4.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public final void setFragment(@Nullable EaDemoFragment fragment) {
        this.fragment = fragment;
        synchronized (this) {
            this.dirtyFlags |= 1L;
        }
        notifyPropertyChanged(2);
        requestRebind();
    }

    @Override
    public final void onAction(int sourceId) {
        // localize variables for thread safety
        final EaDemoFragment fragment = this.fragment;
        // fragment != null
        final boolean fragmentJavaLangObjectNull = fragment != null;

        // Ids come from the listeners made in the constructor; an id outside 1 to 3 matches no
        // case and does nothing.
        switch (sourceId) {
            case 1: {
                if (fragmentJavaLangObjectNull) {
                    Toast.makeText(fragment.getContext(), 2131689541, Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case 2: {
                if (fragmentJavaLangObjectNull) {
                    PaySdk.getInstance();
                    EaDemoActions.cancel(fragment.getActivity());
                }
                break;
            }
            case 3: {
                if (fragmentJavaLangObjectNull) {
                    PaySdk.getInstance();
                    EaDemoActions.register(fragment.getActivity());
                }
                break;
            }
        }
    }
}
