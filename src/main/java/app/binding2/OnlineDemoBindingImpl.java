/*
 * Concrete binding for the online demo screen: 25 mapped slots hold a ScrollView in slot 0, 23
 * buttons in slots 1 to 23 and the LinearLayout in slot 24, the only slot found by view id. Twenty
 * buttons get listeners with source ids 1 to 20, all routed to onAction, which reads the current
 * fragment at click time and calls one of its methods. Three more buttons get listener objects
 * that hold the fragment directly, so they are rebound whenever the fragment changes.
 * executeBindings uses the dirty flags to choose the group: bit 2 from invalidateAll attaches
 * both, bit 1 from setFragment only the fragment-bound three.
 */
package app.binding2;

import android.databinding.DataBindingComponent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import callback.ActionListener;
import cn.m4399.operate.demo.OnlineDemoCallback;
import cn.m4399.operate.demo.OnlineDemoFragment;
import app.protocol.EaDemoActions;

public final class OnlineDemoBindingImpl extends OnlineDemoBinding implements ActionListener.ActionCallback {

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // view id -> binding index
        sViewsWithIds = new SparseIntArray();
        // The single id-mapped view lands in slot 24, which the constructor passes to the
        // superclass as rootLayout.
        sViewsWithIds.put(2131296408, 24);
    }

    /**
     * Bit 1 marks a fragment change and bit 2 a full invalidate; the initial all-ones value is
     * replaced by 2 when the constructor calls invalidateAll.
     */
    private long dirtyFlags = -1L;

    // views
    @NonNull
    private final Button actionButton1;
    @NonNull
    private final Button actionButton2;
    @NonNull
    private final Button actionButton3;
    @NonNull
    private final Button actionButton4;
    @NonNull
    private final Button actionButton5;
    @NonNull
    private final Button actionButton6;
    @NonNull
    private final Button actionButton7;
    @NonNull
    private final Button actionButton8;
    @NonNull
    private final Button actionButton9;
    @NonNull
    private final Button actionButton10;
    @NonNull
    private final Button actionButton11;
    @NonNull
    private final Button actionButton12;
    @NonNull
    private final Button actionButton13;
    /**
     * There is no actionButton14 because slot 14 is the back button.
     */
    @NonNull
    private final Button actionButton15;
    @NonNull
    private final Button actionButton16;
    @NonNull
    private final Button actionButton17;
    @NonNull
    private final Button actionButton18;
    @NonNull
    private final Button actionButton19;
    @NonNull
    private final Button actionButton20;
    @NonNull
    private final Button actionButton21;
    @NonNull
    private final Button actionButton22;
    @NonNull
    private final Button actionButton23;
    // listeners
    private final ActionListener clickHandler1;
    /**
     * Each clickHandlerN is built with source id N, so a field's number is the onAction case it
     * selects, though not the number of the button it is attached to.
     */
    private final ActionListener clickHandler2;
    private final ActionListener clickHandler3;
    private final ActionListener clickHandler4;
    private final ActionListener clickHandler5;
    private final ActionListener clickHandler6;
    private final ActionListener clickHandler7;
    private final ActionListener clickHandler8;
    private final ActionListener clickHandler9;
    private final ActionListener clickHandler10;
    private final ActionListener clickHandler11;
    private final ActionListener clickHandler12;
    private final ActionListener clickHandler13;
    private final ActionListener clickHandler14;
    private final ActionListener clickHandler15;
    private final ActionListener clickHandler16;
    private final ActionListener clickHandler17;
    private final ActionListener clickHandler18;
    private final ActionListener clickHandler19;
    private final ActionListener clickHandler20;
    /**
     * These three are created on the first pass that sees a non-null fragment and reused
     * afterwards, each rebound to the fragment current at that pass.
     */
    @Nullable
    private BackClickListener backListener;
    @Nullable
    private RefreshClickListener refreshListener;
    @Nullable
    private SubmitClickListener submitListener;

    public OnlineDemoBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, null, sViewsWithIds));
    }

    private OnlineDemoBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The back button is slot 14 and the root LinearLayout slot 24; every other button keeps
        // its slot number in its field name, and the ScrollView in slot 0 below is cast only to
        // clear its tag and is never stored.
        super(bindingComponent, root, (Button) bindings[14], (LinearLayout) bindings[24]);

        this.backButton.setTag(null);
        ((ScrollView) bindings[0]).setTag(null);
        this.actionButton1 = (Button) bindings[1];
        this.actionButton1.setTag(null);
        this.actionButton10 = (Button) bindings[10];
        this.actionButton10.setTag(null);
        this.actionButton11 = (Button) bindings[11];
        this.actionButton11.setTag(null);
        this.actionButton12 = (Button) bindings[12];
        this.actionButton12.setTag(null);
        this.actionButton13 = (Button) bindings[13];
        this.actionButton13.setTag(null);
        this.actionButton15 = (Button) bindings[15];
        this.actionButton15.setTag(null);
        this.actionButton16 = (Button) bindings[16];
        this.actionButton16.setTag(null);
        this.actionButton17 = (Button) bindings[17];
        this.actionButton17.setTag(null);
        this.actionButton18 = (Button) bindings[18];
        this.actionButton18.setTag(null);
        this.actionButton19 = (Button) bindings[19];
        this.actionButton19.setTag(null);
        this.actionButton2 = (Button) bindings[2];
        this.actionButton2.setTag(null);
        this.actionButton20 = (Button) bindings[20];
        this.actionButton20.setTag(null);
        this.actionButton21 = (Button) bindings[21];
        this.actionButton21.setTag(null);
        this.actionButton22 = (Button) bindings[22];
        this.actionButton22.setTag(null);
        this.actionButton23 = (Button) bindings[23];
        this.actionButton23.setTag(null);
        this.actionButton3 = (Button) bindings[3];
        this.actionButton3.setTag(null);
        this.actionButton4 = (Button) bindings[4];
        this.actionButton4.setTag(null);
        this.actionButton5 = (Button) bindings[5];
        this.actionButton5.setTag(null);
        this.actionButton6 = (Button) bindings[6];
        this.actionButton6.setTag(null);
        this.actionButton7 = (Button) bindings[7];
        this.actionButton7.setTag(null);
        this.actionButton8 = (Button) bindings[8];
        this.actionButton8.setTag(null);
        this.actionButton9 = (Button) bindings[9];
        this.actionButton9.setTag(null);

        // tag id under which the binding is stored on its root view
        root.setTag(2131296364, this);

        clickHandler19 = new ActionListener(this, 19);
        clickHandler9 = new ActionListener(this, 9);
        clickHandler17 = new ActionListener(this, 17);
        clickHandler7 = new ActionListener(this, 7);
        clickHandler15 = new ActionListener(this, 15);
        clickHandler5 = new ActionListener(this, 5);
        clickHandler13 = new ActionListener(this, 13);
        clickHandler3 = new ActionListener(this, 3);
        clickHandler12 = new ActionListener(this, 12);
        clickHandler20 = new ActionListener(this, 20);
        clickHandler10 = new ActionListener(this, 10);
        clickHandler8 = new ActionListener(this, 8);
        clickHandler6 = new ActionListener(this, 6);
        clickHandler18 = new ActionListener(this, 18);
        clickHandler4 = new ActionListener(this, 4);
        clickHandler16 = new ActionListener(this, 16);
        clickHandler2 = new ActionListener(this, 2);
        clickHandler14 = new ActionListener(this, 14);
        clickHandler11 = new ActionListener(this, 11);
        clickHandler1 = new ActionListener(this, 1);

        // Sets bit 2, so the first pass attaches all twenty source-id listeners and, with no
        // fragment set yet, gives the three fragment-bound buttons a null listener.
        invalidateAll();
    }

    /**
     * Sets the click listeners that are pending.
     */
    @Override
    protected final void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Snapshot and clear under the lock so bits set while this pass runs are kept for the
            // next one.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

        // localize variables for thread safety
        final OnlineDemoFragment fragment = this.fragment;

        // These stay null when the fragment is null, and null is then what the three
        // fragment-bound buttons receive, removing their listeners.
        BackClickListener backEaListener = null;
        RefreshClickListener refreshEaListener = null;
        SubmitClickListener submitEaListener = null;

        // Mask 3 matches bit 1 or bit 2, so both a fragment change and a full invalidate rebuild
        // these listeners. Example: flags 1 after setFragment gives 1 & 3 = 1, so this block runs
        // while the bit-2 block below is skipped.
        if ((dirtyFlags & 3L) != 0L) {
            if (fragment != null) {
                backEaListener = backListener;
                // Created once and cached in the field so later passes reuse the same object.
                if (backEaListener == null) {
                    backEaListener = new BackClickListener();
                    backListener = backEaListener;
                }
                // Rebinding points the cached listener at the current fragment, which its onClick
                // then calls directly.
                backEaListener.bind(fragment);
                refreshEaListener = refreshListener;
                if (refreshEaListener == null) {
                    refreshEaListener = new RefreshClickListener();
                    refreshListener = refreshEaListener;
                }
                refreshEaListener.bind(fragment);
                submitEaListener = submitListener;
                if (submitEaListener == null) {
                    submitEaListener = new SubmitClickListener();
                    submitListener = submitEaListener;
                }
                submitEaListener.bind(fragment);
            }
        }
        // Only a full invalidate reattaches these; a fragment change alone does not, because
        // onAction looks the fragment up on every click.
        if ((dirtyFlags & 2L) != 0L) {
            // The back button uses source id 12, the toast case in onAction.
            this.backButton.setOnClickListener(this.clickHandler12);
            this.actionButton10.setOnClickListener(this.clickHandler8);
            this.actionButton11.setOnClickListener(this.clickHandler9);
            this.actionButton12.setOnClickListener(this.clickHandler10);
            this.actionButton13.setOnClickListener(this.clickHandler11);
            this.actionButton16.setOnClickListener(this.clickHandler13);
            this.actionButton17.setOnClickListener(this.clickHandler14);
            this.actionButton18.setOnClickListener(this.clickHandler15);
            this.actionButton19.setOnClickListener(this.clickHandler16);
            // actionButton2 takes source id 1 (showReportDialog) and actionButton4 takes id 2
            // (openEaApiDemo), showing that button and id numbers differ.
            this.actionButton2.setOnClickListener(this.clickHandler1);
            this.actionButton20.setOnClickListener(this.clickHandler17);
            this.actionButton21.setOnClickListener(this.clickHandler18);
            this.actionButton22.setOnClickListener(this.clickHandler19);
            this.actionButton23.setOnClickListener(this.clickHandler20);
            this.actionButton4.setOnClickListener(this.clickHandler2);
            this.actionButton5.setOnClickListener(this.clickHandler3);
            this.actionButton6.setOnClickListener(this.clickHandler4);
            this.actionButton7.setOnClickListener(this.clickHandler5);
            this.actionButton8.setOnClickListener(this.clickHandler6);
            this.actionButton9.setOnClickListener(this.clickHandler7);
        }
        // Runs after the block above has filled the locals, so it attaches either the freshly
        // bound listeners or null.
        if ((dirtyFlags & 3L) != 0L) {
            this.actionButton1.setOnClickListener(backEaListener);
            this.actionButton15.setOnClickListener(submitEaListener);
            this.actionButton3.setOnClickListener(refreshEaListener);
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        // No included binding here, so only this binding's own flags count.
        synchronized (this) {
            if (this.dirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Value 2 also matches mask 3 in executeBindings, so a full invalidate rebuilds both
            // listener groups.
            this.dirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    protected final boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId) {
        // No observable fields are tracked, so a field change never triggers a rebind.
        return false;
    }

    @Override
    public final void setFragment(@Nullable OnlineDemoFragment fragment) {
        // The field is set before the flag, and bit 1 only rebuilds the three fragment-bound
        // listeners on the next pass; notifyPropertyChanged reports property id 2 to callbacks on
        // this binding.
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
        final OnlineDemoFragment fragment = this.fragment;
        // fragment != null
        final boolean fragmentJavaLangObjectNull = fragment != null;

        // Cases follow the source ids given to the listeners in the constructor; each does nothing
        // while the fragment is null, and an unknown id matches no case.
        switch (sourceId) {
            case 1: {
                if (fragmentJavaLangObjectNull) {
                    fragment.showReportDialog();
                }
                break;
            }
            case 3: {
                if (fragmentJavaLangObjectNull) {
                    fragment.showLevelDialog();
                }
                break;
            }
            case 4: {
                if (fragmentJavaLangObjectNull) {
                    fragment.switchAccount();
                }
                break;
            }
            case 5: {
                if (fragmentJavaLangObjectNull) {
                    fragment.loginAccount();
                }
                break;
            }
            case 6: {
                if (fragmentJavaLangObjectNull) {
                    fragment.refreshFloatState();
                }
                break;
            }
            case 7: {
                if (fragmentJavaLangObjectNull) {
                    fragment.onExitRequest();
                }
                break;
            }
            case 8: {
                if (fragmentJavaLangObjectNull) {
                    fragment.showCustomDataDialog();
                }
                break;
            }
            case 9: {
                if (fragmentJavaLangObjectNull) {
                    fragment.showSdkVersion();
                }
                break;
            }
            case 10: {
                if (fragmentJavaLangObjectNull) {
                    fragment.openAchievements();
                }
                break;
            }
            case 11: {
                if (fragmentJavaLangObjectNull) {
                    fragment.toggleOrientation();
                }
                break;
            }
            case 12: {
                if (fragmentJavaLangObjectNull) {
                    // The back button lands here through clickHandler12 and shows a short toast
                    // from a string resource.
                    Toast.makeText(fragment.getContext(), 2131689541, Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case 13: {
                if (fragmentJavaLangObjectNull) {
                    fragment.openSettings();
                }
                break;
            }
            case 14: {
                if (fragmentJavaLangObjectNull) {
                    fragment.openFriendships();
                }
                break;
            }
            case 15: {
                if (fragmentJavaLangObjectNull) {
                    fragment.openCharts();
                }
                break;
            }
            case 16: {
                if (fragmentJavaLangObjectNull) {
                    fragment.closeSdk();
                }
                break;
            }
            case 17: {
                if (fragmentJavaLangObjectNull) {
                    fragment.logout();
                }
                break;
            }
            case 18: {
                if (fragmentJavaLangObjectNull) {
                    fragment.openUserCenter();
                }
                break;
            }
            case 19: {
                if (fragmentJavaLangObjectNull) {
                    fragment.openSecurityCenter();
                }
                break;
            }
            case 20: {
                if (fragmentJavaLangObjectNull) {
                    // requireActivity throws if the fragment is not attached to an activity; the
                    // OnlineDemoCallback is given the fragment and the value 7.
                    EaDemoActions.runWithCallback(fragment.requireActivity(), new OnlineDemoCallback(fragment, 7));
                }
                break;
            }
            case 2: {
                if (fragmentJavaLangObjectNull) {
                    // Id 2 is listed last, but case order has no effect; it comes from
                    // actionButton4.
                    fragment.openEaApiDemo();
                }
                break;
            }
        }
    }
    /**
     * Fragment-bound listener used for actionButton3; its onClick calls refreshStatus on the
     * fragment given to bind.
     */
    public static final class RefreshClickListener implements View.OnClickListener {
        private OnlineDemoFragment fragment;

        /**
         * Returns this so creation and binding can chain; executeBindings ignores the return
         * value.
         */
        public final RefreshClickListener bind(OnlineDemoFragment fragment) {
            this.fragment = fragment;
            return this;
        }

        @Override
        public final void onClick(View arg0) {
            // No null check: executeBindings only attaches this listener after binding a non-null
            // fragment.
            this.fragment.refreshStatus();
        }
    }
    /**
     * Fragment-bound listener used for actionButton15.
     */
    public static final class SubmitClickListener implements View.OnClickListener {
        private OnlineDemoFragment fragment;

        public final SubmitClickListener bind(OnlineDemoFragment fragment) {
            this.fragment = fragment;
            return this;
        }

        @Override
        public final void onClick(View arg0) {
            // The clicked view is forwarded, unlike the other two listeners, which ignore it.
            this.fragment.showShareMenu(arg0);
        }
    }
    /**
     * Fragment-bound listener used for actionButton1; its onClick calls openRecharge.
     */
    public static final class BackClickListener implements View.OnClickListener {
        private OnlineDemoFragment fragment;

        public final BackClickListener bind(OnlineDemoFragment fragment) {
            this.fragment = fragment;
            return this;
        }

        @Override
        public final void onClick(View arg0) {
            // Same rule as the other two: bind has set a non-null fragment before this listener is
            // ever attached.
            this.fragment.openRecharge();
        }
    }

}
