/*
 * Clickable span for one URL privacy link. On a tap it asks its builder for the activity and
 * passes the link to the builder's openPrivacy.
 */
package account;

import R.PrivacyText;
import app.operate.AppChecks;

import android.app.Activity;
import android.view.View;

final class PrivacyClickListener extends PrivacyTextBuilder.NoUnderlineSpan {
  final PrivacyTextBuilder builder;
  final PrivacyText.UrlPrivacy urlPrivacy;

  PrivacyClickListener(PrivacyTextBuilder privacyTextBuilder, PrivacyText.UrlPrivacy urlPrivacy) {
    builder = privacyTextBuilder;
    this.urlPrivacy = urlPrivacy;
  }

  @Override
  public final void onClick(View view) {
    PrivacyTextBuilder privacyTextBuilder = builder;
    Activity activity = privacyTextBuilder.getActivity(view);
    // Nothing opens unless the activity is alive, and any exception from openPrivacy is printed
    // and not rethrown.
    if (AppChecks.isActivityAlive(activity)) {
      try {
        privacyTextBuilder.openPrivacy(activity, urlPrivacy);
        return;
      } catch (Exception exception) {
        exception.printStackTrace();
        return;
      }
    }
  }
}
