/*
 * Base for pages hosted in AbsActivity's container, also usable as a dialog since it extends
 * DialogFragment. onCreateView first asks isArgumentsValid, then inflates getLayoutId into
 * rootView and calls initViews; the view helpers all read rootView, so they only work after that.
 * Navigation goes through the host: switchFragment delegates to AbsActivity.replaceFragment and
 * goBack to the host's back handling, while AbsActivity calls onBackIntercepted and onHostFinish
 * back into the visible fragment.
 */
package cn.m4399.operate.support.app;

import app.operate.AppChecks;
import app.operate.Logger;
import app.operate.ResourceUtils;
import app.res.ResourceIds;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

public abstract class AbsFragment extends DialogFragment {
    /**
     * Arguments key holding either a String title or an Integer string resource, read by
     * getTitleText.
     */
    public static final String KEY_FRAGMENT_TITLE = "AbsFragment.KEY_FRAGMENT_TITLE";
    protected View rootView;

    /**
     * Returns null when ResourceUtils.newInstance yields null; args are set only on a non-null
     * instance.
     */
    public static AbsFragment createFragment(Class<? extends AbsFragment> clazz, Bundle args) {
        AbsFragment fragment = (AbsFragment) ResourceUtils.newInstance(clazz);
        if (fragment != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    protected final <T extends View> T findView(int id) {
        return rootView.findViewById(id);
    }

    public final void closeActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Example: an Integer 0, an empty String or a value of any other type under the key all give
     * ""; an Integer such as a string resource id gives that string.
     */
    protected final String getTitleText() {
        Bundle args = getArguments();
        if (args != null) {
            Object value = args.get(KEY_FRAGMENT_TITLE);
            if (value instanceof Integer) {
                int titleId = (int) value;
                if (titleId != 0) {
                    return getString(titleId);
                }
            } else if (value instanceof String) {
                String title = (String) value;
                if (!TextUtils.isEmpty(title)) {
                    return title;
                }
            }
        }
        return "";
    }

    protected boolean isArgumentsValid() {
        return true;
    }

    /**
     * Throws instead of returning null, for callers that cannot continue while detached.
     */
    public final FragmentActivity requireHostActivity() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            throw new RuntimeException("no attached to an Activity");
        }
        return activity;
    }

    /**
     * Inside AbsActivity this reaches its onBackPressed, so a visible fragment's onBackIntercepted
     * can still consume the press.
     */
    protected final void goBack() {
        if (getActivity() != null) {
            // Notify the activity to process the back action.
            getActivity().onBackPressed();
        }
    }

    /**
     * Called by AbsActivity.finish on at most one fragment.
     */
    public void onHostFinish() {
    }

    public boolean onBackIntercepted() {
        // Let's activity to handle which is called back first.
        return false;
    }

    /**
     * The host must be an AbsActivity, or the cast fails.
     */
    protected final void switchFragment(AbsFragment fragment, boolean addToBackStack) {
        AbsActivity activity = (AbsActivity) getActivity();
        if (activity == null || fragment == null) {
            Logger.logWtf("WARNING: Activity or fragment is null? ");
            return;
        }
        activity.replaceFragment(fragment, addToBackStack);
    }

    /**
     * Forces clickable and focusable, so a view that is not interactive in the layout still
     * receives the click.
     */
    protected final void bindClick(int viewId, View.OnClickListener listener) {
        View view = rootView.findViewById(viewId);
        if (view != null) {
            view.setClickable(true);
            view.setFocusable(true);
            view.setOnClickListener(listener);
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On invalid arguments the host activity is finished and the base onCreateView result is
        // returned; initViews is not called.
        if (!isArgumentsValid()) {
            Toast.makeText(getActivity(),
                    ResourceUtils.getString(ResourceIds.m4399_error_broken_state),
                    Toast.LENGTH_SHORT).show();
            closeActivity();
            return super.onCreateView(inflater, container, savedInstanceState);
        }

        int layoutId = getLayoutId();
        // A layout id of 0 yields no view; rootView is not assigned and initViews is skipped.
        if (layoutId == 0) {
            return null;
        }

        // Inflated without a parent; a clickable root stops touches from reaching pages stacked
        // beneath it by addFragment.
        rootView = inflater.inflate(layoutId, null, false);
        rootView.setClickable(true);

        initViews();
        return rootView;
    }

    protected final void setViewVisible(int viewId, boolean visible) {
        View view = findView(viewId);
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Ignored unless AppChecks.isActivityAlive accepts the host.
     */
    public void setScreenOrientation(int orientationId) {
        Activity activity = getActivity();
        if (AppChecks.isActivityAlive(activity)) {
            activity.setRequestedOrientation(orientationId);
        }
    }

    /**
     * Unlike AbsDialog.setText, this leaves the view's visibility unchanged.
     */
    protected final void setText(int viewId, CharSequence text) {
        TextView textView = rootView.findViewById(viewId);
        if (textView != null) {
            textView.setText(text);
        }
    }

    protected final void setTextRes(int viewId, int resId) {
        TextView textView = rootView.findViewById(viewId);
        if (textView != null) {
            textView.setText(resId);
        }
    }

    public final void setViewInvisible(int viewId, boolean visible) {
        View view = findView(viewId);
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();
}
