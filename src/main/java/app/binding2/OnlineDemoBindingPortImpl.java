/*
 * Wires a data-binding layout's buttons to an OnlineDemoFragment, and refreshes that wiring
 * whenever the fragment is set or the binding is invalidated. The constructor maps the layout's
 * views, creates twenty numbered ActionListener objects and calls invalidateAll. setFragment and
 * invalidateAll only record dirty bits and request a rebind. executeBindings later reads and
 * clears those bits under a lock and attaches the listeners. Numbered callbacks send clicks to
 * onAction, which switches on the id and calls the fragment method for that button, while three
 * buttons instead get reusable listener objects that are pointed at the current fragment on each
 * binding pass.
 */
package app.binding2;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.protocol.EaDemoActions;
import callback.ActionListener;
import cn.m4399.operate.demo.OnlineDemoCallback;
import cn.m4399.operate.demo.OnlineDemoFragment;

/**
 * Binds the demo screen's 21 buttons plus the back button to fragment actions. Most go through
 * numbered ActionListener callbacks into onAction. button1, button6 and button16 instead get
 * listener objects that hold the fragment directly.
 */
public final class OnlineDemoBindingPortImpl extends OnlineDemoBinding implements ActionListener.ActionCallback {
    private final Button button1;
    private final Button button10;
    private final Button button11;
    private final Button button12;
    private final Button button13;
    private final Button button14;
    private final Button button15;
    private final Button button16;
    private final Button button17;
    private final Button button18;
    private final Button button19;
    private final Button button2;
    private final Button button20;
    private final Button button21;
    private final Button button22;
    /**
     * Each holds this binding and a fixed id, and the id decides the onAction case. The field
     * number does not match the button it is attached to: button2 gets clickCallback8, and the
     * back button gets clickCallback12.
     */
    private final ActionListener clickCallback1;
    private final ActionListener clickCallback10;
    private final ActionListener clickCallback11;
    private final ActionListener clickCallback12;
    private final ActionListener clickCallback13;
    private final ActionListener clickCallback14;
    private final ActionListener clickCallback15;
    private final ActionListener clickCallback16;
    private final ActionListener clickCallback17;
    private final ActionListener clickCallback18;
    private final ActionListener clickCallback19;
    private final ActionListener clickCallback2;
    private final ActionListener clickCallback20;
    private final ActionListener clickCallback3;
    private final ActionListener clickCallback4;
    private final ActionListener clickCallback5;
    private final ActionListener clickCallback6;
    private final ActionListener clickCallback7;
    private final ActionListener clickCallback8;
    private final ActionListener clickCallback9;
    private final Button button3;
    private final Button button4;
    private final Button button5;
    private final Button button6;
    private final Button button7;
    private final Button button8;
    private final Button button9;
    /**
     * Created on the first binding pass that has a non-null fragment, then kept for later passes,
     * which only repoint it at the current fragment. It is attached to button1, and its onClick
     * calls refreshStatus.
     */
    private LogoutAndFinishListener logoutAndFinishListener;
    /**
     * Same lazy creation and reuse as logoutAndFinishListener. It is attached to button16 and
     * calls openRecharge.
     */
    private OpenRechargeListener openRechargeListener;
    /**
     * Same lazy creation and reuse. It is attached to button6 and passes the clicked view to
     * showShareMenu.
     */
    private ShowShareMenuListener showShareMenuListener;
    /**
     * Starts with every bit set, but the constructor's call to invalidateAll() replaces it with 2
     * before any binding pass.
     */
    private long dirtyFlags = -1L;

    public OnlineDemoBindingPortImpl(DataBindingComponent bindingComponent, View view) {
        // mapBindings is asked for 24 entries, so the array is indexed 0 to 23 and holds the views
        // that the private constructor casts below.
        this(bindingComponent, view,
                ViewDataBinding.mapBindings(bindingComponent, view, 24, null, null));
    }

    private OnlineDemoBindingPortImpl(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // Index 0 is the root LinearLayout and index 14 the back button. Both go to the
        // superclass, which owns the rootLayout and backButton fields.
        super(bindingComponent, view, (Button) bindings[14], (LinearLayout) bindings[0]);
        backButton.setTag(null);
        rootLayout.setTag(null);
        // Array indexes do not follow the button numbers: button2 comes from index 10, button11
        // from index 2, and button6 from 15 because 14 is taken by the back button.
        button1 = (Button) bindings[1];
        button1.setTag(null);
        button2 = (Button) bindings[10];
        button2.setTag(null);
        button3 = (Button) bindings[11];
        button3.setTag(null);
        button4 = (Button) bindings[12];
        button4.setTag(null);
        button5 = (Button) bindings[13];
        button5.setTag(null);
        button6 = (Button) bindings[15];
        button6.setTag(null);
        button7 = (Button) bindings[16];
        button7.setTag(null);
        button8 = (Button) bindings[17];
        button8.setTag(null);
        button9 = (Button) bindings[18];
        button9.setTag(null);
        button10 = (Button) bindings[19];
        button10.setTag(null);
        button11 = (Button) bindings[2];
        button11.setTag(null);
        button12 = (Button) bindings[20];
        button12.setTag(null);
        button13 = (Button) bindings[21];
        button13.setTag(null);
        button14 = (Button) bindings[22];
        button14.setTag(null);
        button15 = (Button) bindings[23];
        button15.setTag(null);
        button16 = (Button) bindings[3];
        button16.setTag(null);
        button17 = (Button) bindings[4];
        button17.setTag(null);
        button18 = (Button) bindings[5];
        button18.setTag(null);
        button19 = (Button) bindings[6];
        button19.setTag(null);
        button20 = (Button) bindings[7];
        button20.setTag(null);
        button21 = (Button) bindings[8];
        button21.setTag(null);
        button22 = (Button) bindings[9];
        button22.setTag(null);
        view.setTag(2131296364, this);
        // Each id here must match a case in onAction, because an id with no case is ignored.
        // Only the id matters, not the order these are created in.
        clickCallback17 = new ActionListener(this, 17);
        clickCallback7 = new ActionListener(this, 7);
        clickCallback15 = new ActionListener(this, 15);
        clickCallback5 = new ActionListener(this, 5);
        clickCallback13 = new ActionListener(this, 13);
        clickCallback3 = new ActionListener(this, 3);
        clickCallback11 = new ActionListener(this, 11);
        clickCallback1 = new ActionListener(this, 1);
        clickCallback19 = new ActionListener(this, 19);
        clickCallback9 = new ActionListener(this, 9);
        clickCallback20 = new ActionListener(this, 20);
        clickCallback10 = new ActionListener(this, 10);
        clickCallback6 = new ActionListener(this, 6);
        clickCallback18 = new ActionListener(this, 18);
        clickCallback4 = new ActionListener(this, 4);
        clickCallback16 = new ActionListener(this, 16);
        clickCallback2 = new ActionListener(this, 2);
        clickCallback14 = new ActionListener(this, 14);
        clickCallback12 = new ActionListener(this, 12);
        clickCallback8 = new ActionListener(this, 8);
        // Called last so that every callback field is assigned before any binding pass reads them.
        invalidateAll();
    }

    @Override
    protected final void executeBindings() {
        // These stay null unless the fragment block below runs, and that decides whether buttons
        // 1, 6 and 16 get a listener or null.
        LogoutAndFinishListener fragmentLogoutAndFinish = null;
        OpenRechargeListener fragmentOpenRecharge = null;
        long dirtyFlags = 0;
        ShowShareMenuListener fragmentShowShareMenu = null;
        // The flags are copied and cleared together under the same lock that setFragment and
        // invalidateAll use. A bit set after this point therefore stays set for the next pass
        // instead of being lost.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Bit 1: fragment changed; bit 2: first binding after invalidation.
        OnlineDemoFragment fragment = this.fragment;
        // Listeners are built only when bit 1 or 2 is set and a fragment exists. Example: the
        // constructor's invalidateAll gives 2, then setFragment(f) ORs in 1 to make 3, so this
        // block runs and both blocks below run too.
        if (!((dirtyFlags & 3) == 0 || fragment == null)) {
            fragmentLogoutAndFinish = this.logoutAndFinishListener;
            if (fragmentLogoutAndFinish == null) {
                fragmentLogoutAndFinish = new LogoutAndFinishListener();
                this.logoutAndFinishListener = fragmentLogoutAndFinish;
            }
            // setFragment returns the same object, so the cached listener is repointed, not
            // replaced.
            fragmentLogoutAndFinish = fragmentLogoutAndFinish.setFragment(fragment);
            fragmentOpenRecharge = this.openRechargeListener;
            if (fragmentOpenRecharge == null) {
                fragmentOpenRecharge = new OpenRechargeListener();
                this.openRechargeListener = fragmentOpenRecharge;
            }
            fragmentOpenRecharge = fragmentOpenRecharge.setFragment(fragment);
            ShowShareMenuListener fragmentShowShareMenu2 = this.showShareMenuListener;
            if (fragmentShowShareMenu2 == null) {
                fragmentShowShareMenu2 = new ShowShareMenuListener();
                this.showShareMenuListener = fragmentShowShareMenu2;
            }
            ShowShareMenuListener fragmentShowShareMenu3 = fragmentShowShareMenu2.setFragment(fragment);
            fragmentShowShareMenu = fragmentShowShareMenu3;
        }
        // The numbered callbacks never change after construction and read this.fragment only when
        // clicked, so they are attached only on bit 2. A later setFragment alone (flags 1) skips
        // this block.
        if ((dirtyFlags & 2) != 0) {
            backButton.setOnClickListener(clickCallback12);
            button2.setOnClickListener(clickCallback8);
            button3.setOnClickListener(clickCallback9);
            button4.setOnClickListener(clickCallback10);
            button5.setOnClickListener(clickCallback11);
            button7.setOnClickListener(clickCallback13);
            button8.setOnClickListener(clickCallback14);
            button9.setOnClickListener(clickCallback15);
            button10.setOnClickListener(clickCallback16);
            button11.setOnClickListener(clickCallback1);
            button12.setOnClickListener(clickCallback17);
            button13.setOnClickListener(clickCallback18);
            button14.setOnClickListener(clickCallback19);
            button15.setOnClickListener(clickCallback20);
            button17.setOnClickListener(clickCallback2);
            button18.setOnClickListener(clickCallback3);
            button19.setOnClickListener(clickCallback4);
            button20.setOnClickListener(clickCallback5);
            button21.setOnClickListener(clickCallback6);
            button22.setOnClickListener(clickCallback7);
        }
        // Runs on bit 1 or 2. If the fragment is null here, the locals are still null, so button1,
        // button6 and button16 get a null listener; this removes the one attached earlier along
        // with its old fragment.
        if ((dirtyFlags & 3) != 0) {
            button1.setOnClickListener(fragmentLogoutAndFinish);
            button6.setOnClickListener(fragmentShowShareMenu);
            button16.setOnClickListener(fragmentOpenRecharge);
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            // True between a setFragment or invalidateAll call and the executeBindings pass that
            // clears the flags.
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // This assigns rather than ORs, so a pending bit 1 is dropped. Bit 2 alone still
            // passes the & 3 tests in executeBindings, so the fragment listeners are rebuilt
            // anyway.
            this.dirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    protected final boolean onFieldChange(int localFieldId, Object obj, int dirtyFlag) {
        // No observable fields are tracked, so a field change never marks this binding dirty.
        return false;
    }

    @Override
    public final void setFragment(OnlineDemoFragment Fragment) {
        // The field is written outside the lock, and only the dirty bit is set under it.
        // requestRebind then schedules executeBindings, which reads the new fragment.
        this.fragment = Fragment;
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        notifyPropertyChanged(2);
        requestRebind();
    }

    @Override
    public final void onAction(int sourceId) {
        boolean fragmentNonNull;
        switch (sourceId) {
            // Button to id: button11 1, button17 2, button18 3, button19 4, button20 5, button21
            // 6, button22 7, button2 8, button3 9, button4 10, button5 11, back button 12, button7
            // 13, button8 14, button9 15, button10 16, button12 17, button13 18, button14 19,
            // button15 20.
            case 6:
                fragmentNonNull = this.fragment != null;
                if (fragmentNonNull) {
                    this.fragment.openUserCenter();
                    return;
                }
                return;
            case 10:
                fragmentNonNull = this.fragment != null;
                if (fragmentNonNull) {
                    this.fragment.openCharts();
                    return;
                }
                return;
            case 12:
                // The back button's case reads the field as a support Fragment only to get a
                // Context for a short toast built from a string resource.
                Fragment toastFragment = this.fragment;
                if (toastFragment != null) {
                    Toast.makeText(toastFragment.getContext(), 2131689541, Toast.LENGTH_SHORT).show();
                }
                return;
            case 16:
                fragmentNonNull = this.fragment != null;
                if (fragmentNonNull) {
                    this.fragment.onExitRequest();
                    return;
                }
                return;
            case 17:
                fragmentNonNull = this.fragment != null;
                if (fragmentNonNull) {
                    this.fragment.toggleOrientation();
                    return;
                }
                return;
            case 2:
                fragmentNonNull = this.fragment != null;
                if (fragmentNonNull) {
                    this.fragment.closeSdk();
                    return;
                }
                return;
            case 20:
                fragmentNonNull = this.fragment != null;
                if (fragmentNonNull) {
                    OnlineDemoFragment fragment = this.fragment;
                    // requireActivity throws IllegalStateException if the fragment is not attached
                    // to an activity. The OnlineDemoCallback receives the fragment and the fixed
                    // value 7.
                    EaDemoActions.start(fragment.requireActivity(), new OnlineDemoCallback(fragment, 7));
                    return;
                }
                return;
            case 3:
                fragmentNonNull = this.fragment != null;
                if (fragmentNonNull) {
                    this.fragment.refreshFloatState();
                    return;
                }
                return;
            case 4:
                fragmentNonNull = this.fragment != null;
                if (fragmentNonNull) {
                    this.fragment.showSdkVersion();
                    return;
                }
                return;
            case 1:
                fragmentNonNull = this.fragment != null;
                if (fragmentNonNull) {
                    this.fragment.showReportDialog();
                    return;
                }
                return;
            case 5:
                fragmentNonNull = this.fragment != null;
                if (fragmentNonNull) {
                    this.fragment.switchAccount();
                    return;
                }
                return;
            case 9:
                fragmentNonNull = this.fragment != null;
                if (fragmentNonNull) {
                    this.fragment.openFriendships();
                    return;
                }
                return;
            case 11:
                fragmentNonNull = this.fragment != null;
                if (fragmentNonNull) {
                    this.fragment.openAchievements();
                    return;
                }
                return;
            case 13:
                fragmentNonNull = this.fragment != null;
                if (fragmentNonNull) {
                    this.fragment.showCustomDataDialog();
                    return;
                }
                return;
            case 15:
                fragmentNonNull = this.fragment != null;
                if (fragmentNonNull) {
                    this.fragment.logout();
                    return;
                }
                return;
            case 7:
                fragmentNonNull = this.fragment != null;
                if (fragmentNonNull) {
                    this.fragment.showLevelDialog();
                    return;
                }
                return;
            case 18:
                fragmentNonNull = this.fragment != null;
                if (fragmentNonNull) {
                    this.fragment.openEaApiDemo();
                    return;
                }
                return;
            case 19:
                fragmentNonNull = this.fragment != null;
                if (fragmentNonNull) {
                    this.fragment.openSecurityCenter();
                    return;
                }
                return;
            case 14:
                fragmentNonNull = this.fragment != null;
                if (fragmentNonNull) {
                    this.fragment.openSettings();
                    return;
                }
                return;
            case 8:
                fragmentNonNull = this.fragment != null;
                if (fragmentNonNull) {
                    this.fragment.loginAccount();
                    return;
                }
                return;
            // Ids with no case, including any outside 1 to 20, are ignored.
            default:
                return;
        }
    }

    /**
     * Attached to button6. Within this binding its fragment is set only from executeBindings with
     * a non-null fragment, and the listener is detached when the fragment becomes null, so onClick
     * does not check for null.
     */
    public static final class ShowShareMenuListener implements View.OnClickListener {
        private OnlineDemoFragment fragment;

        public final ShowShareMenuListener setFragment(OnlineDemoFragment fragment) {
            this.fragment = fragment;
            return this;
        }

        @Override
        public final void onClick(View arg0) {
            this.fragment.showShareMenu(arg0);
        }
    }

    /**
     * Attached to button16, with the same lifecycle as ShowShareMenuListener.
     */
    public static final class OpenRechargeListener implements View.OnClickListener {
        private OnlineDemoFragment fragment;

        public final OpenRechargeListener setFragment(OnlineDemoFragment fragment) {
            this.fragment = fragment;
            return this;
        }

        @Override
        public final void onClick(View arg0) {
            this.fragment.openRecharge();
        }
    }

    /**
     * Attached to button1, with the same lifecycle as ShowShareMenuListener. Its onClick calls the
     * fragment's refreshStatus.
     */
    public static final class LogoutAndFinishListener implements View.OnClickListener {
        private OnlineDemoFragment fragment;

        public final LogoutAndFinishListener setFragment(OnlineDemoFragment fragment) {
            this.fragment = fragment;
            return this;
        }

        @Override
        public final void onClick(View arg0) {
            this.fragment.refreshStatus();
        }
    }
}
