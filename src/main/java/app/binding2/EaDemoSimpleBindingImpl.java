/*
 * Alternative binding for the same three-button layout, in which two of the buttons are found by
 * view id instead of by binding tag. Only the login button gets a listener, with source id 1, and
 * onAction answers it with a toast while the fragment is non-null. Dirty flags, the contained
 * binding and the lifecycle owner work as in the other three-button binding: invalidateAll sets
 * bit 2 to attach the listener and setFragment sets bit 1.
 */
package app.binding2;

import android.arch.lifecycle.LifecycleOwner;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import callback.ActionListener;
import cn.m4399.operate.demo.flavor.EaDemoFragment;

public final class EaDemoSimpleBindingImpl extends EaDemoBinding implements ActionListener.ActionCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // the api layout is included at binding index 2
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        sIncludes.layouts[0] = new String[]{"ea_api_layout"};
        sIncludes.indexes[0] = new int[]{2};
        sIncludes.layoutIds[0] = new int[]{2131492913};
        // view id -> binding index
        sViewsWithIds = new SparseIntArray();
        // Views under these ids fill slots 3 and 4 of the mapped array, which the constructor
        // reads as cancel and register.
        sViewsWithIds.put(2131296373, 3);
        sViewsWithIds.put(2131296372, 4);
    }

    private long dirtyFlags = -1L;
    // listeners
    private final ActionListener mCallback1;
    // views
    @NonNull
    private final LayoutBinding mboundView2;

    public EaDemoSimpleBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private EaDemoSimpleBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Register comes from slot 4 and cancel from slot 3, the two id-mapped slots; login is
        // slot 1 and the LinearLayout slot 0.
        super(bindingComponent, root, (Button) bindings[1], (Button) bindings[4], (Button) bindings[3], (LinearLayout) bindings[0]);

        this.loginButton.setTag(null);
        // Only login and the root layout have their tags cleared; the register and cancel buttons
        // are left as mapped.
        this.rootLayout.setTag(null);
        this.mboundView2 = (LayoutBinding) bindings[2];
        setContainedBinding(this.mboundView2);

        // tag id under which the binding is stored on its root view
        root.setTag(2131296364, this);

        mCallback1 = new ActionListener(this, 1);

        invalidateAll();
    }

    /**
     * Sets the click listener when pending and runs the included binding.
     */
    @Override
    protected final void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

        // Register and cancel never get a listener from this binding, so clicks on them are not
        // routed to onAction.
        if ((dirtyFlags & 2L) != 0L) {
            this.loginButton.setOnClickListener(this.mCallback1);
        }

        executeBindingsOn(this.mboundView2);
    }

    @Override
    public final boolean hasPendingBindings() {
        // Pending when either this binding's own flags or the included binding's flags are
        // non-zero.
        synchronized (this) {
            if (this.dirtyFlags != 0L) {
                return true;
            }
        }
        if (this.mboundView2.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 2L;
        }
        this.mboundView2.invalidateAll();

        requestRebind();
    }

    @Override
    protected final boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId) {
        return false;
    }

    @Override
    public final void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        mboundView2.setLifecycleOwner(lifecycleOwner);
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

        // The source id is not checked, so any click routed here shows the same short toast.
        if (fragmentJavaLangObjectNull) {
            Toast.makeText(fragment.getContext(), 2131689541, Toast.LENGTH_SHORT).show();
        }
    }
}
