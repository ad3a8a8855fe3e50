/*
 * Handles clicks that the CtAuth SDK forwards from the auth page's login button and custom
 * buttons. A login click continues the SDK's login only when the privacy checkbox is ticked.
 * Otherwise it shows an AccountDialog: confirming continues the login and ticks the box, and the
 * dialog's privacy links open in a fullscreen HtmlFragment. Any other click goes to the custom
 * button whose textRes equals the clicked view id.
 */
package prisatia;

import R.AuthUiConfig;
import R.PrivacyText;

import app.res.IdRes;

import account.AccountDialog;

import app.operate.AppChecks;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;

import cn.com.chinatelecom.account.sdk.inter.OnViewClickListener;
import cn.com.chinatelecom.account.sdk.inter.UiHandler;
import cn.m4399.operate.support.app.HtmlFragment;

final class PrivacyButtonClickListener implements OnViewClickListener {
    final AuthUiConfig.UiButton[] customViews;
    final AuthUiConfig authConfig;
    final AuthViewBuilder owner;

    PrivacyButtonClickListener(AuthViewBuilder owner, AuthUiConfig authUiConfig, AuthUiConfig.UiButton[] uiButtons) {
        this.owner = owner;
        this.authConfig = authUiConfig;
        this.customViews = uiButtons;
    }

    @Override
    public void onClick(View buttonView, final UiHandler uiHandler) {
        int viewId = buttonView.getId();
        if (viewId == IdRes.ct_account_login_btn) {
            final CheckBox checkBox = (CheckBox) uiHandler.findViewById(IdRes.ct_auth_privacy_checkbox);
            // continueExecution is called only when the box is ticked, or after the dialog is
            // confirmed.
            if (checkBox.isChecked()) {
                uiHandler.continueExecution();
            } else {
                Activity activity = (Activity) buttonView.getContext();
                // If the activity is no longer alive, the click is dropped: no dialog is shown and
                // the login does not continue.
                if (!AppChecks.isActivityAlive(activity)) {
                    return;
                }
                new AccountDialog(activity, authConfig) {
                    @Override
                    public void onConfirm() {
                        // Continues the login first, then ticks the box so later login clicks pass
                        // straight through.
                        uiHandler.continueExecution();
                        checkBox.setChecked(true);
                    }

                    @Override
                    public void onPrivacyClick(Activity activity, PrivacyText.UrlPrivacy privacy) {
                        HtmlFragment.HtmlFragmentBuilder builder = HtmlFragment.builder();
                        builder.setTitle(privacy.getName());
                        builder.setUrl(privacy.getUrl());
                        builder.showFullscreen(activity);
                    }
                }.show();
            }
        } else if (customViews != null) {
            // Find and execute the click listener.
            AuthUiConfig.UiButton[] customViews = this.customViews;
            // The first button with a matching id handles the click. A click that matches no
            // button does nothing.
            for (AuthUiConfig.UiButton view : customViews) {
                if (viewId == view.textRes) {
                    view.listener.onClick(buttonView);
                    return;
                }
            }
        }
    }
}
