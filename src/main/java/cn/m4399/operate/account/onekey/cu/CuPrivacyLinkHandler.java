/*
 * Supplies PrivacyTextBuilder with the login activity and opens each privacy link as a fullscreen
 * HtmlFragment, using the link's URL and its name as title.
 */
package cn.m4399.operate.account.onekey.cu;

import R.PrivacyText;

import account.PrivacyTextBuilder;

import android.app.Activity;
import android.view.View;

import cn.m4399.operate.support.app.HtmlFragment;

final class CuPrivacyLinkHandler extends PrivacyTextBuilder {

    final CuLoginActivity activity;

    CuPrivacyLinkHandler(CuLoginActivity activity) {
        this.activity = activity;
    }

    /**
     * The activity argument is ignored; pages always open over the stored login activity.
     */
    @Override
    protected void openPrivacy(Activity activity, PrivacyText.UrlPrivacy privacy) {
        HtmlFragment.HtmlFragmentBuilder builder = HtmlFragment.builder();
        builder.setUrl(privacy.getUrl());
        builder.setTitle(privacy.getName());
        builder.showFullscreen(this.activity);
    }

    @Override
    public Activity getActivity(View view) {
        return activity;
    }
}
