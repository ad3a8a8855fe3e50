/*
 * Watches activity lifecycle events and acts only on the CtAuth SDK's auth activity, which it
 * matches by class name. On each resume it binds the configured custom buttons inside the
 * extend-view container, hands the activity to the SDK facade's activity tracker, and sets the
 * privacy checkbox to the configured default. On pause it records the checkbox state, so that
 * later resumes keep the user's choice instead of resetting it.
 */
package prisatia;

import R.AuthUiConfig;

import app.res.IdRes;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.CheckBox;

import adapter.LifecycleAdapter;

import app.ui2.ClickListenerBinder;
import account.SdkFacade;

/**
 * Auth activity lifecycle.
 */
final class AuthActivityCallbacks extends LifecycleAdapter {
    final AuthUiConfig authConfig;
    /**
     * -1 means the auth page has not been paused yet. After a pause it holds 0 when the box was
     * checked and 1 when it was not. This class only tests it against -1.
     */
    private int privacyCheckState;

    {
        privacyCheckState = -1;
    }

    AuthActivityCallbacks(AuthUiConfig authUiConfig) {
        authConfig = authUiConfig;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        String name = activity.getClass().getName();
        if (name.equals("cn.com.chinatelecom.account.sdk.ui.AuthActivity")) {
            CheckBox privacyCheckBox = (CheckBox) activity.findViewById(IdRes.ct_auth_privacy_checkbox);
            if (privacyCheckBox != null) {
                privacyCheckState = privacyCheckBox.isChecked() ? 0 : 1;
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        String name = activity.getClass().getName();
        if (name.equals("cn.com.chinatelecom.account.sdk.ui.AuthActivity")) {
            // Set the click listener for the login buttons.
            final AuthUiConfig authUiConfig = authConfig;
            AuthUiConfig.UiButton[] buttons = authUiConfig.getButtons();
            ViewGroup extendViewContainer = (ViewGroup) activity.findViewById(IdRes.ct_account_extend_view_container);
            ClickListenerBinder.bindClicks(extendViewContainer, buttons);

            SdkFacade.getInstance().getActivityTracker().track(activity);

            // Apply the configured default state until the user has left the page once.
            CheckBox privacyCheckBox = (CheckBox) activity.findViewById(IdRes.ct_auth_privacy_checkbox);
            // Example: the first resume sees -1 and applies authUiConfig.isChecked(). If the user
            // unchecks the box, leaves and returns, onActivityPaused has stored 1, so the
            // unchecked state is kept.
            if (privacyCheckBox != null && privacyCheckState == -1) {
                privacyCheckBox.setChecked(authUiConfig.isChecked());
            }
        }
    }
}
