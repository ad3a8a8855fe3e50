/*
 * Handles the login button: with the privacy checkbox ticked it starts login at once, otherwise it
 * shows a consent dialog whose confirm starts login and ticks the box, and whose privacy links
 * open as fullscreen pages.
 */
package cn.m4399.operate.account.onekey.cu;

import app.res.IdRes;

import R.PrivacyText;

import account.AccountDialog;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;

import cn.m4399.operate.support.app.HtmlFragment;

final class CuLoginButtonClickListener implements View.OnClickListener {
    final CuLoginActivity activity;

    CuLoginButtonClickListener(CuLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Final so the dialog's onConfirm can tick it once the user agrees.
        final CheckBox checkBox = (CheckBox) activity.findViewById(IdRes.ct_auth_privacy_checkbox);

        if (checkBox.isChecked()) {
            CuLoginActivity.startLogin(activity);
        } else {
            AccountDialog dialog =
                    new AccountDialog(activity, activity.authUiConfig) {

                        @Override
                        public void onConfirm() {
                            CuLoginActivity.startLogin(CuLoginButtonClickListener.this.activity);
                            checkBox.setChecked(true);
                        }

                        // Shows the page over the login activity held by this listener, not over
                        // the activity passed in.
                        @Override
                        public void onPrivacyClick(Activity activity, PrivacyText.UrlPrivacy privacy) {
                            HtmlFragment.HtmlFragmentBuilder builder = HtmlFragment.builder();
                            builder.setUrl(privacy.getUrl());
                            builder.setTitle(privacy.getName());
                            builder.showFullscreen(CuLoginButtonClickListener.this.activity);
                        }
                    };
            dialog.show();
        }
    }
}
