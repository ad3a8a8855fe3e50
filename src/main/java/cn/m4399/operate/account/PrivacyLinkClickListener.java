/*
 * Opens a privacy or service link through the owning AuthPrivacyCallback's account manager. After
 * that it finishes the clicked view's activity, but only when the view's context is an Activity.
 */
package cn.m4399.operate.account;

import android.app.Activity;
import android.view.View;

final class PrivacyLinkClickListener implements View.OnClickListener {
    final AuthPrivacyCallback parent;
    final String link;

    PrivacyLinkClickListener(AuthPrivacyCallback parent, String link) {
        this.parent = parent;
        this.link = link;
    }

    @Override
    public final void onClick(View v) {
        AccountManager.openWebPage(parent.accountManager, parent.activity, link);
        if (v.getContext() instanceof Activity) {
            ((Activity) v.getContext()).finish();
        }
    }
}
