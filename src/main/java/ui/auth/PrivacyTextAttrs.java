/*
 * Holds the privacy statement's text size, color and link color from the layout, and builds its
 * formatted text and link list from a PrivacyText config. applyAttribute sets the style fields,
 * and buildPrivacyText then sets text, the span colors and the URL span list. getOpColor and
 * getApColor fall back to the tag color when no span set a color. The index getters return the
 * name or URL of the n-th URL span.
 */
package ui.auth;

import R.PrivacyText;
import app.operate.ResourceUtils;
import app.res.IdRes;

import java.util.ArrayList;
import java.util.Arrays;

final class PrivacyTextAttrs extends AttrHandler {
    /**
     * UrlPrivacy spans in span order. buildPrivacyText only appends to this list, so calling it
     * twice repeats the entries.
     */
    private final ArrayList privacyPairs = new ArrayList();
    /**
     * android.R.color.transparent marks "unset"; getOpColor and getApColor compare against it.
     */
    private int opColor = android.R.color.transparent;
    String text;
    int textSize;
    int textColor;
    private int tagColor;
    private int apColor = android.R.color.transparent;

    @Override
    final boolean matchesView(int id) {
        return IdRes.ct_auth_privacy_text == id;
    }

    @Override
    final void applyAttribute(int key, String name, String value) {
        if ("textColor".equals(name)) {
            textColor = parseColor(0x66000000, value);
        } else if ("textSize".equals(name)) {
            textSize = parseSp(12, value);
        } else if ("tag".equals(name)) {
            // The tag attribute carries the link color, which defaults to 0xFF0090FF when parsing
            // fails.
            tagColor = parseColor(0xFF0090FF, value);
        }
    }

    final int getOpColor() {
        // For example, when no ServicePrivacy span exists, opColor is still the marker and the tag
        // color is returned.
        return opColor == android.R.color.transparent ? tagColor : opColor;
    }

    final int getApColor() {
        return apColor == android.R.color.transparent ? tagColor : apColor;
    }

    final String getPrivacyLinkAt(int index) {
        // Any index outside 0 to size-1, negatives included, gives "".
        return index > -1 && index < privacyPairs.size()
                ? ((PrivacyText.UrlPrivacy) privacyPairs.get(index)).getName()
                : "";
    }

    final String getPrivacyTextAt(int index) {
        return index > -1 && index < privacyPairs.size()
                ? ((PrivacyText.UrlPrivacy) privacyPairs.get(index)).getUrl()
                : "";
    }

    public final void buildPrivacyText(PrivacyText privacy) {
        // Each span becomes one format argument, in order. For example, "Agree %s and %s" with a
        // service span and a URL span named "Terms" becomes "Agree $$运营商条款$$ and Terms". The last
        // service span's getType() sets opColor, and the last URL span's sets apColor.
        PrivacyText.PrivacySpan[] spans = privacy.getSpans();
        String[] links = new String[spans.length];

        for (int i = 0; i < spans.length; i++) {
            PrivacyText.PrivacySpan privacyCommon = spans[i];

            boolean isOperator = privacyCommon instanceof PrivacyText.ServicePrivacy;
            if (isOperator) {
                links[i] = "$$运营商条款$$";
            } else {
                links[i] = privacyCommon.getName();
            }

            if (isOperator) {
                opColor = privacyCommon.getType();
            } else if (privacyCommon instanceof PrivacyText.UrlPrivacy) {
                apColor = privacyCommon.getType();
                privacyPairs.add(privacyCommon);
            }
        }

        // An explicit text wins; otherwise the title string resource is formatted with the same
        // arguments.
        if (privacy.getText() != null) {
            text = String.format(privacy.getText(), (Object[]) links);
        } else {
            text = ResourceUtils.getStringFormat(privacy.getTitleRes(), (Object[]) links);
        }
    }

    @Override
    public final String toString() {
        return "CmPrivacyAttr{" +
                "text='" + text + '\'' +
                ", textSize=" + textSize +
                ", textColor=" + textColor +
                ", opColor=" + opColor +
                ", tagColor=" + tagColor +
                ", apColor=" + apColor +
                ", privacyPairs=" + Arrays.toString(privacyPairs.toArray()) +
                '}';
    }
}
