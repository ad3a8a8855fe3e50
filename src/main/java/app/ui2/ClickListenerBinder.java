/*
 * Attaches each configured button's click listener to the view in a layout whose id is the
 * button's textRes. A null layout, a null array or an empty array does nothing. A button whose
 * view is absent or whose listener is null is skipped, and each bound view is made focusable and
 * clickable before its listener is set.
 */
package app.ui2;

import R.AuthUiConfig;

import android.view.View;
import android.view.ViewGroup;

public final class ClickListenerBinder {
    public static void bindClicks(ViewGroup view, AuthUiConfig.UiButton[] buttons) {
        if (null == view || null == buttons || buttons.length <= 0) {
            return;
        }

        for (AuthUiConfig.UiButton button : buttons) {
            View bound = view.findViewById(button.textRes);
            if (null != bound) {
                View.OnClickListener listener = button.listener;
                if (null != listener) {
                    bound.setFocusable(true);
                    bound.setClickable(true);
                    bound.setOnClickListener(listener);
                }
            }
        }
    }
}
