/*
 * Base for demo screens. onCreate loads the menu descriptor, then calls init. onCreateView takes
 * the subclass's content view and forwards each touch on it to the floating log window in the host
 * activity. The toast helpers send text through MainActivity.showMessage. Subclasses supply
 * createContentView and may override init and canGoBack.
 */
package cn.m4399.operate.demo.support;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.m4399.operate.demo.MainActivity;
import cn.m4399.operate.demo.R;
import cn.m4399.operate.demo.menu.GameDescriptor;

public abstract class AbsDemoFragment extends Fragment {

    protected GameDescriptor menuManager;

    // Called from onCreate; subclasses override it to do additional things
    protected void init() {
    }

    public abstract View createContentView(LayoutInflater inflater);

    public boolean canGoBack() {
        return false;
    }

    protected final MainActivity getMainActivity() {
        // requireActivity throws if the fragment is not attached, and the cast assumes the host is
        // a MainActivity.
        return (MainActivity) requireActivity();
    }

    protected final void showToastChoice(
            @StringRes int strTrue, @StringRes int strFalse, boolean condition) {
        showToast(getString(condition ? strTrue : strFalse));
    }

    protected final void showFormatted(@StringRes int stringId, Object... args) {
        showToast(getString(stringId, args));
    }

    protected final void showToast(String message) {
        getMainActivity().showMessage(message);
    }

    /**
     * Picks the shared success or error string and formats args into it.
     */
    public final void showStatus(boolean success, Object... args) {
        showToast(getString(
                success ? R.string.m4399_demo_food_common_success : R.string.m4399_demo_food_common_error,
                args));
    }

    /**
     * Final, so the load-then-init order holds in every subclass and init can rely on menuManager
     * being set.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        menuManager = GameDescriptor.load();
        init();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View my = createContentView(inflater);
        // Make the fragment clickable.
        my.setClickable(true);
        my.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Activity main = getMainActivity();
                // Pass the touch event on to the floating window.
                try {
                    View float_ = main.findViewById(R.id.cat_log_view);
                    if (float_ != null) {
                        float_.onTouchEvent(event);
                    }
                } catch (Exception e) {
                }
                // Returning false leaves the event unconsumed, so the content view still handles
                // its own clicks.
                return false;
            }
        });
        return my;
    }
}
