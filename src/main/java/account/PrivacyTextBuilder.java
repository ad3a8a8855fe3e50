/*
 * Builds styled privacy text from an AuthUiConfig. The span names fill the template's format
 * arguments, then each name is coloured and, for URL spans, made clickable. Subclasses decide
 * which activity handles a tap and how a link opens.
 */
package account;

import R.AuthUiConfig;
import R.PrivacyText;
import app.operate.ResourceUtils;

import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

public abstract class PrivacyTextBuilder {
  public final SpannableStringBuilder buildPrivacyText(AuthUiConfig authuiconfig) {
    PrivacyText privacytext = authuiconfig.getPrivacyText();
    String[] aString = new String[privacytext.getSpans().length];
    for (int i = 0; i < aString.length; i++) {
      PrivacyText.PrivacySpan privacyspan = privacytext.getSpans()[i];
      aString[i] = privacyspan.getName();
    }
    String str;
    // A literal template takes precedence over the title resource; e.g. "Read %s and %s" with
    // names Terms and Policy gives "Read Terms and Policy".
    if (privacytext.getText() != null) {
      str = String.format(privacytext.getText(), (Object[])aString);
    } else {
      str = ResourceUtils.getStringFormat(privacytext.getTitleRes(), (Object[])aString);
    }
    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(str);
    try {
      for (PrivacyText.PrivacySpan privacyspan : privacytext.getSpans()) {
        String name;

        name = privacyspan.getName();
        // indexOf finds only the first occurrence, so a name that also appears earlier in the text
        // is styled at that earlier place.
        int j = str.indexOf(name);
        int type = privacyspan.getType();
        // A non-zero type is used directly as the foreground colour, and 0 leaves the name
        // uncoloured.
        if (type != 0) {
          spannableStringBuilder.setSpan(new ForegroundColorSpan(type), j, name.length() + j,
              Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        if (privacyspan instanceof PrivacyText.UrlPrivacy) {
          spannableStringBuilder.setSpan(
              new PrivacyClickListener(this, (PrivacyText.UrlPrivacy) privacyspan),
              j, name.length() + j, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
      }
    } catch (Exception e) {
      // If setting any span throws, the remaining spans are skipped and the text styled so far is
      // still returned.
      e.printStackTrace();
    }
    return spannableStringBuilder;
  }

  abstract static class NoUnderlineSpan extends ClickableSpan {
    @Override
    public final void updateDrawState(TextPaint textPaint) {
      textPaint.setUnderlineText(false);
    }
  }

  public abstract Activity getActivity(View view);

  protected abstract void openPrivacy(Activity activity, PrivacyText.UrlPrivacy urlPrivacy);
}
