/*
 * Binds a three-button layout to a SingleDemoFragment using dirty bits: setFragment ORs in bit 1,
 * invalidateAll sets the flags to 2, and executeBindings reads and clears them under a lock before
 * attaching listeners. Clicks on button1 and button2 go through ActionListener ids into onAction,
 * which calls the fragment. button3's listener object is repointed at the current fragment on each
 * pass that has one.
 */
package app.binding2;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import callback.ActionListener;
import cn.m4399.operate.demo.flavor.SingleDemoFragment;

/**
 * Three-button binding. button1 and button2 go through numbered callbacks into onAction, and
 * button3 gets a listener object pointed at the fragment.
 */
public final class SingleDemoBindingImpl extends SingleDemoBinding implements ActionListener.ActionCallback {
    private final Button button1;
    private final Button button2;
    private final Button button3;
    private final ActionListener clickCallback1;
    private final ActionListener clickCallback2;
    private SingleDemoClickListener clickListener;
    /**
     * Starts with all bits set and is replaced with 2 by the constructor's invalidateAll. Bit 1
     * marks a fragment change and bit 2 a full rebind.
     */
    private long dirtyFlags = -1L;

    public SingleDemoBindingImpl(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view,
                ViewDataBinding.mapBindings(bindingComponent, view, 4, null, null));
    }

    private SingleDemoBindingImpl(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        super(view, bindingComponent);
        // mapBindings was asked for 4 entries: index 0 is the root layout and indexes 1 to 3 are
        // the buttons.
        LinearLayout linearLayout = (LinearLayout) bindings[0];
        linearLayout.setTag(null);
        this.button1 = (Button) bindings[1];
        this.button1.setTag(null);
        this.button2 = (Button) bindings[2];
        this.button2.setTag(null);
        this.button3 = (Button) bindings[3];
        this.button3.setTag(null);
        view.setTag(2131296364, this);
        // Ids 1 and 2 must match the cases in onAction.
        this.clickCallback1 = new ActionListener(this, 1);
        this.clickCallback2 = new ActionListener(this, 2);
        // Called last so both callbacks exist before a binding pass attaches them.
        invalidateAll();
    }

    @Override
    protected final void executeBindings() {
        // This local, named fragment, holds the click listener, while fragment2 holds the
        // fragment. The listener stays null when no fragment is set.
        SingleDemoClickListener fragment;
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        SingleDemoFragment fragment2 = this.fragment;
        // Example: flags 3 with a fragment set reuses or creates the listener and points it at
        // that fragment. Flags 1 with a null fragment skips this block and leaves the local null.
        if (!((dirtyFlags & 3) == 0 || fragment2 == null)) {
            fragment = this.clickListener;
            if (fragment == null) {
                fragment = new SingleDemoClickListener();
                this.clickListener = fragment;
            }
            fragment = fragment.setFragment(fragment2);
        } else {
            fragment = null;
        }
        if ((dirtyFlags & 2) != 0) {
            this.button1.setOnClickListener(this.clickCallback1);
            this.button2.setOnClickListener(this.clickCallback2);
        }
        // Runs on bit 1 or 2. A null local clears button3's listener, so button3 stops calling a
        // fragment that has been replaced by null.
        if ((dirtyFlags & 3) != 0) {
            this.button3.setOnClickListener(fragment);
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    protected final boolean onFieldChange(int localFieldId, Object obj, int dirtyFlag) {
        return false;
    }

    @Override
    public final void setFragment(SingleDemoFragment Fragment) {
        this.fragment = Fragment;
        synchronized (this) {
            // Bit 1 alone skips the button1 and button2 block, because their callbacks route
            // through onAction and read this.fragment at click time.
            this.dirtyFlags |= 1;
        }
        notifyPropertyChanged(2);
        requestRebind();
    }

    @Override
    public final void onAction(int sourceId) {
        boolean fragmentNonNull;
        // Id 1 (button1) calls showSettingsDialog and id 2 (button2) calls showLogList. Other ids,
        // or a null fragment, do nothing.
        if (sourceId != 1) {
            if (sourceId == 2) {
                fragmentNonNull = this.fragment != null;
                if (fragmentNonNull) {
                    this.fragment.showLogList();
                }
            }
            return;
        }
        fragmentNonNull = this.fragment != null;
        if (fragmentNonNull) {
            this.fragment.showSettingsDialog();
        }
    }

    /**
     * Its fragment is set only from executeBindings with a non-null fragment, and the listener is
     * detached when the fragment becomes null. onClick therefore passes the clicked view to
     * onUpdateClick without a null check.
     */
    public static final class SingleDemoClickListener implements View.OnClickListener {
        private SingleDemoFragment fragment;

        public final SingleDemoClickListener setFragment(SingleDemoFragment fragment) {
            this.fragment = fragment;
            return this;
        }

        @Override
        public final void onClick(View arg0) {
            this.fragment.onUpdateClick(arg0);
        }
    }
}
