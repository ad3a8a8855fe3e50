/*
 * Hosts SDK pages as fragments inside one reusable activity. A caller builds an ActivityLauncher,
 * which packs the entry fragment's class name, an optional theme and a passthrough Bundle into the
 * Intent. onCreate reads them back, builds the fragment by reflection, hands it the Bundle as
 * arguments and puts it in IdRes.m4399_ope_fragment_container. Later pages enter the same
 * container through addFragment or replaceFragment. Back presses and finishing reach the visible
 * AbsFragment first, through onBackIntercepted and onHostFinish.
 */
package cn.m4399.operate.support.app;

import immersive.ImmersiveHelper;
import app.operate.ActivityHelper;
import app.operate.AppChecks;
import app.operate.Logger;
import app.operate.SdkContext;
import app.res.LayoutIds;
import app.res.ResourceIds;
import app.res.IdRes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

public abstract class AbsActivity extends FragmentActivity {
    public static final int NO_VALUE = 0;
    /**
     * Intent extra keys written by ActivityLauncher and read back in onCreate; none of the
     * launcher's setters writes the layout key, so a launch through it leaves onCreate on its
     * default layout.
     */
    private static final String KEY_ACTIVITY_LAYOUT = "AbsActivity.KEY_ACTIVITY_LAYOUT";
    private static final String KEY_ACTIVITY_THEME = "AbsActivity.KEY_ACTIVITY_THEME";
    private static final String KEY_ENTRY_FRAGMENT = "AbsActivity.KEY_ENTRY_FRAGMENT";
    private static final String KEY_PASSTHROUGH_ARGS = "AbsActivity.KEY_PASSTHROUGH_ARGS";
    private int layoutRes;
    private int themeRes;
    private Bundle passthroughArgs;
    private String entryFragment;

    /**
     * Starts a fluent launch; nothing is sent until launch() is called on the returned launcher.
     */
    public static ActivityLauncher launcher(Activity outerActivity, Class<? extends AbsActivity> compActivity) {
        return new ActivityLauncher(outerActivity, compActivity);
    }

    /**
     * Stacks the fragment over the current page and records the transaction under its class name,
     * so Back pops it and shows the previous page again. The four animation arguments fill
     * setCustomAnimations' enter, exit, pop-enter and pop-exit slots with options.enterAnim,
     * options.exitAnim, options.cacheSize and options.retryCount. commitAllowingStateLoss lets
     * this run after the activity has saved its state, at the cost of losing the change if that
     * state is restored.
     */
    public final void addFragment(AbsFragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        SdkContext.Options options = SdkContext.getOptions();
        transaction.setCustomAnimations(
                options.enterAnim, options.exitAnim, options.cacheSize, options.retryCount);

        transaction.addToBackStack(fragment.getClass().getName());
        transaction.add(IdRes.m4399_ope_fragment_container, fragment).commitAllowingStateLoss();
    }

    /**
     * Swaps the container's content for the fragment; with addBack false the replaced page can no
     * longer be reached by Back, with true Back reverses the replace.
     */
    public final void replaceFragment(AbsFragment fragment, boolean addBack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        SdkContext.Options options = SdkContext.getOptions();
        transaction.setCustomAnimations(
                options.enterAnim, options.exitAnim, options.cacheSize, options.retryCount);
        if (addBack) {
            transaction.addToBackStack(fragment.getClass().getName());
        }

        transaction.replace(IdRes.m4399_ope_fragment_container, fragment).commitAllowingStateLoss();
    }

    /**
     * The base finish runs first, then overridePendingTransition takes options.cacheSize and
     * options.retryCount as the enter and exit animations; the transition is skipped when options
     * are null.
     */
    @Override
    public final void finish() {
        super.finish();

        // Apply the exit transition.
        SdkContext.Options options = SdkContext.getOptions();
        if (options != null) {
            overridePendingTransition(options.cacheSize, options.retryCount);
        }

        // Notify the visible fragment before the activity finishes.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        // Only one fragment is notified: the first AbsFragment that is visible or, when the
        // manager holds exactly one fragment, that one even if it is not visible.
        for (Fragment fragment : fragments) {
            if (fragment instanceof AbsFragment && (fragment.isVisible() || fragments.size() == 1)) {
                ((AbsFragment) fragment).onHostFinish();
                break;
            }
        }
    }

    @Override
    public final void onBackPressed() {
        // Let current activity's fragment to handle back click event first.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        // Each visible AbsFragment is asked in manager order and the first returning true consumes
        // the press; otherwise the base class pops the back stack or, when it is empty, finishes
        // the activity, which ends in finish() above.
        for (Fragment fragment : fragments) {
            if (fragment instanceof AbsFragment &&
                    fragment.isVisible() &&
                    ((AbsFragment) fragment).onBackIntercepted()) {
                return;
            }
        }

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // A missing SdkContext, a missing Intent or an empty entry-fragment name each leave this
        // true and abort startup.
        boolean launchedByMistake = true;
        if (SdkContext.getContext() != null) {
            Intent intent = getIntent();
            if (intent != null) {
                // Defaults apply when an extra is absent: the support activity layout, and the
                // theme from the SDK options.
                layoutRes = intent.getIntExtra(KEY_ACTIVITY_LAYOUT, LayoutIds.m4399_ope_support_activity);
                themeRes = intent.getIntExtra(KEY_ACTIVITY_THEME, SdkContext.getOptions().theme);
                entryFragment = intent.getStringExtra(KEY_ENTRY_FRAGMENT);
                passthroughArgs = intent.getBundleExtra(KEY_PASSTHROUGH_ARGS);
                launchedByMistake = TextUtils.isEmpty(entryFragment);
            }
        }

        if (launchedByMistake) {
            if (SdkContext.getContext() != null) {
                ActivityHelper.showToastRes(ResourceIds.m4399_error_broken_state);
            }
            // super.finish bypasses the overridden finish, so no exit transition is applied and no
            // fragment is notified; none has been added yet.
            super.finish();
            return;
        }

        Logger.debugFormat("%s, %s", entryFragment, String.valueOf(passthroughArgs));

        // Create the entry fragment through its first declared constructor.
        Fragment fragment;
        try {
            if (!TextUtils.isEmpty(entryFragment)) {
                // getDeclaredConstructors returns constructors in no particular order and
                // newInstance gets no arguments, so the entry class needs a single declared
                // constructor that takes no parameters. setAccessible lets it be private or
                // package-private. The cast requires a Fragment subclass.
                Constructor<?> constructor = Class.forName(entryFragment).getDeclaredConstructors()[0];
                constructor.setAccessible(true);
                fragment = Fragment.class.cast(constructor.newInstance());
            } else {
                fragment = null;
            }
        } catch (ClassNotFoundException | IllegalAccessException
                | InstantiationException | InvocationTargetException e) {
            // A failed lookup or construction leaves fragment null and falls into the same abort
            // path as a missing entry.
            e.printStackTrace();
            fragment = null;
        }
        if (fragment == null) {
            if (SdkContext.getContext() != null) {
                ActivityHelper.showToastRes(ResourceIds.m4399_error_broken_state);
            }
            super.finish();
            return;
        }

        // Apply arguments for the fragment which will start.
        fragment.setArguments(passthroughArgs);

        // Must be set before `setContentView`.
        if (themeRes != 0) {
            setTheme(themeRes);
        }

        // options.skipInit switches to immersive full-screen before the content view exists.
        if (SdkContext.getOptions().skipInit) {
            ImmersiveHelper.applyFullscreen(this);
        }

        // The layout must contain IdRes.m4399_ope_fragment_container, which every transaction here
        // targets. The entry fragment is not put on the back stack, so Back on it finishes the
        // activity.
        setContentView(layoutRes);

        // Set the beginning page of this activity.
        getSupportFragmentManager().beginTransaction()
                .setTransition(0)
                .replace(IdRes.m4399_ope_fragment_container, fragment)
                .commitAllowingStateLoss();
    }

    /**
     * Entry fragment and theme go straight into the Intent, while arguments collect in a Bundle
     * that is attached only in launch().
     */
    public static final class ActivityLauncher {
        private final Activity activity;
        private final Intent intent;
        private Bundle args;

        ActivityLauncher(Activity activity, Class<? extends AbsActivity> compActivity) {
            this.activity = activity;
            args = new Bundle();
            intent = new Intent(activity, compActivity);
        }

        /**
         * Writes into the current bundle; a later setArguments replaces that bundle and drops this
         * entry, so call setArguments first.
         */
        public final ActivityLauncher setShareEntity(Serializable entity) {
            args.putSerializable("key_share_entity", entity);
            return this;
        }

        /**
         * Same ordering rule as setShareEntity: a later setArguments discards this value.
         */
        public final ActivityLauncher putString(String key, String value) {
            args.putString(key, value);
            return this;
        }

        /**
         * Replaces rather than merges the pending bundle; the launcher keeps the reference, so
         * later putString or setShareEntity calls write into the caller's Bundle.
         */
        public final ActivityLauncher setArguments(Bundle args) {
            this.args = args;
            return this;
        }

        /**
         * Stores the class name that onCreate resolves with Class.forName; without this call the
         * started activity shows an error toast and finishes at once.
         */
        public final ActivityLauncher setEntryFragment(Class fragmentClass) {
            intent.putExtra(KEY_ENTRY_FRAGMENT, fragmentClass.getName());
            return this;
        }

        /**
         * Does nothing when AppChecks.isActivityAlive rejects the owner. The bundle is attached
         * here, so every setter called before launch is included.
         */
        public final void launch() {
            Activity owner = activity;
            if (AppChecks.isActivityAlive(owner)) {
                Intent intent = this.intent;
                intent.putExtra(KEY_PASSTHROUGH_ARGS, args);
                ActivityHelper.startActivityWithTransition(owner, intent);
            }
        }

        /**
         * A theme of 0 reaches onCreate as 0, and setTheme is then skipped.
         */
        public final ActivityLauncher setThemeRes(int themeRes) {
            intent.putExtra(KEY_ACTIVITY_THEME, themeRes);
            return this;
        }
    }
}
