/*
 * Binding for a form layout with no variables, listeners or included layouts. The constructor maps
 * eight slots, seven of them found by view id, but keeps only slot 0, the LinearLayout handed to
 * the superclass. executeBindings has nothing to write and only clears the dirty flag.
 */
package app.binding2;

import android.databinding.DataBindingComponent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

public final class EaLoginFormBinding extends LayoutBinding {

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // view id -> binding index
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(2131296440, 1);
        sViewsWithIds.put(2131296439, 2);
        sViewsWithIds.put(2131296318, 3);
        sViewsWithIds.put(2131296442, 4);
        sViewsWithIds.put(2131296441, 5);
        sViewsWithIds.put(2131296319, 6);
        sViewsWithIds.put(2131296317, 7);
    }

    private long dirtyFlags = -1L;

    public EaLoginFormBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight slots: slot 0 plus the seven id-mapped slots 1 to 7, none of which is stored in a
        // field.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, null, sViewsWithIds));
    }

    private EaLoginFormBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, (LinearLayout) bindings[0]);

        this.layout.setTag(null);

        // tag id under which the binding is stored on its root view
        root.setTag(2131296364, this);
        invalidateAll();
    }

    @Override
    protected final boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId) {
        return false;
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // One bit is enough because there is only one state to track, pending or not.
            this.dirtyFlags = 1L;
        }

        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0L;
        }
    }

    @Override
    protected final void executeBindings() {
        synchronized (this) {
            // Clearing the flag is the whole pass, after which hasPendingBindings reports false
            // until the next invalidateAll.
            this.dirtyFlags = 0L;
        }

    }
}
