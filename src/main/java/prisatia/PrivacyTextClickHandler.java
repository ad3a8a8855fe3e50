/*
 * Supplies PrivacyTextBuilder with the activity and the link-opening behaviour for the auth page's
 * privacy text. A clicked privacy link opens its URL in a fullscreen HtmlFragment, titled with the
 * link's name.
 */
package prisatia;

import R.PrivacyText;

import account.PrivacyTextBuilder;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import cn.m4399.operate.support.app.HtmlFragment;

final class PrivacyTextClickHandler extends PrivacyTextBuilder {
    final AuthViewBuilder owner;

    PrivacyTextClickHandler(AuthViewBuilder authViewBuilder) {
        owner = authViewBuilder;
    }

    @Override
    public Activity getActivity(View widget) {
        final Context context = widget.getContext();
        // A view whose context is not itself an Activity, such as a wrapped context, yields null.
        if (context instanceof Activity) {
            return (Activity) context;
        }

        return null;
    }

    @Override
    protected void openPrivacy(Activity activity, PrivacyText.UrlPrivacy privacy) {
        HtmlFragment.HtmlFragmentBuilder builder = HtmlFragment.builder();
        builder.setTitle(privacy.getName());
        builder.setUrl(privacy.getUrl());
        builder.showFullscreen(activity);
    }
}
