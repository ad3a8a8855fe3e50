/*
 * Concrete ListBinding for a FrameLayout root that holds a RecyclerView. The layout binds no
 * variables, so a pass only clears the dirty flag. The static viewIdMap lets mapBindings find the
 * list by R.id.list and store it at index 1, which the private constructor passes up as
 * recyclerView.
 */
package app.binding2;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import app.R;

public final class FrameListBinding extends ListBinding {
    private static final SparseIntArray viewIdMap = new SparseIntArray();
    private long dirtyFlags = -1L;

    static {
        viewIdMap.put(R.id.list, 1);
    }

    public FrameListBinding(DataBindingComponent component, View root) {
        // Two slots: index 0 is the root FrameLayout and index 1 is the list found through
        // viewIdMap.
        this(component, root, ViewDataBinding.mapBindings(component, root, 2, null, viewIdMap));
    }

    // The views are mapped once, before the super constructor runs
    private FrameListBinding(DataBindingComponent component, View root, Object[] views) {
        super(component, root, (RecyclerView) views[1]);
        ((FrameLayout) views[0]).setTag(null);
        root.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    protected final void executeBindings() {
        // There is nothing to bind, so resetting the flags is the whole pass, and
        // hasPendingBindings is false afterwards.
        synchronized (this) {
            this.dirtyFlags = 0L;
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
            // Bit 1 only marks a pass as pending; executeBindings ignores which bits are set.
            this.dirtyFlags = 1L;
        }

        this.requestRebind();
    }

    @Override
    protected final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
