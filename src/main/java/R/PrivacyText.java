/*
 * Privacy notice model: a title resource id or a literal text, plus an array of spans. A span is a
 * plain name, a name with a URL, or a ServicePrivacy whose name and URL are looked up from the
 * detected carrier on each call. getOperatorErrorRes checks the spans for a ServicePrivacy and
 * yields an error resource id when none is present.
 */
package R;

import account.Carrier;

import app.operate.ResourceUtils;

import app.res.ResourceIds;

final public class PrivacyText {
    private PrivacySpan[] spans;
    private int titleRes;
    private String text;

    /**
     * Only text is set here; titleRes stays 0.
     */
    public PrivacyText(String str, PrivacySpan... privacySpanArr) {
        this.text = str;
        this.spans = privacySpanArr;
    }

    public final PrivacySpan[] getSpans() {
        return spans;
    }

    public final int getTitleRes() {
        return this.titleRes;
    }

    public final String getText() {
        return this.text;
    }

    /**
     * Examples: no spans gives 0; [PrivacySpan, ServicePrivacy] gives 0 at the second element;
     * [PrivacySpan] alone gives the error id.
     */
    public final int getOperatorErrorRes() {
        PrivacySpan[] privacySpanArr = this.spans;
        if (privacySpanArr.length == 0) {
            return 0;
        }
        for (PrivacySpan privacySpan : privacySpanArr) {
            if (privacySpan instanceof ServicePrivacy) {
                return 0;
            }
        }
        return ResourceIds.m4399_login_error_no_operator_privacy;
    }

    public static class PrivacySpan {
        protected final String name;
        protected final int type;

        public PrivacySpan(String name, int type) {
            this.name = name;
            this.type = type;
        }

        public final int getType() {
            return this.type;
        }

        public String getName() {
            return this.name;
        }
    }

    public static class UrlPrivacy extends PrivacySpan {
        protected final String url;

        public UrlPrivacy(String name, int type, String url) {
            super(name, type);
            this.url = url;
        }

        public String getUrl() {
            return this.url;
        }

        public final String toString() {
            return "Privacy{name='" + this.name + '\'' + ", url='" + this.url + '\'' + '}';
        }
    }

    public static final class ServicePrivacy extends UrlPrivacy {
        public ServicePrivacy(int i) {
            // A colour id of 0 leaves type 0 without a resource lookup, and any other id is
            // resolved to its colour value. The empty name and URL given here are replaced by the
            // overriding getters below.
            super("", i == 0 ? 0 : ResourceUtils.getColor(i), "");
        }

        /**
         * Recomputed on each call, so the label follows whichever carrier Carrier.detect reports
         * at that moment.
         */
        public final String getName() {
            return ResourceUtils.getStringFormat(ResourceIds.ct_account_fmt_link_privacy_span, ResourceUtils.getString(Carrier.detect().getSpLabel()));
        }

        public final String getUrl() {
            return ResourceUtils.getString(Carrier.detect().getPrivacyProtocol());
        }
    }

    /**
     * Only the title resource is set here; text stays null.
     */
    public PrivacyText(int i, PrivacySpan... privacySpanArr) {
        this.titleRes = i;
        this.spans = privacySpanArr;
    }
}
