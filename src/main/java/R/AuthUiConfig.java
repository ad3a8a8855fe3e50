/*
 * Holds settings for an auth screen: layout resource ids, an acceptance flag, optional buttons and
 * privacy text. Through the map it extends, it also holds string options, which getExtraParams
 * hands out as the map itself. Options arrive from a JSON object via setUiOptions. The privacy
 * text is built from default resources on the first request, unless one was set beforehand.
 */
package R;

import android.text.TextUtils;
import android.view.View;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.operate.ResourceUtils;

import app.res.LayoutIds;
import app.res.ResourceIds;

/**
 * The auth page's look and, as map entries, the options its login sends along to the exchange.
 */
public final class AuthUiConfig extends HashMap<String, String> {
    private UiButton[] buttons;

    private int authActivityRes = LayoutIds.ct_account_auth_activity;
    private boolean checked = false;

    private int privacyDialogRes = LayoutIds.ct_account_privacy_dialog;
    private int privacyWebviewRes = LayoutIds.ct_account_privacy_webview_activity;

    private int appNameRes = ResourceIds.ct_account_default_app_name;
    private PrivacyText privacyText;

    public AuthUiConfig() {
        super(1);
    }

    public final void setButtons(UiButton... uiButtonArr) {
        this.buttons = uiButtonArr;
    }

    public final UiButton[] getButtons() {
        return this.buttons;
    }

    public final int getAuthActivityRes() {
        return this.authActivityRes;
    }

    public final boolean isButtonsEmpty() {
        UiButton[] uiButtonArr = this.buttons;
        // A null array and one set by calling setButtons with no arguments both count as empty.
        return uiButtonArr == null || uiButtonArr.length <= 0;
    }

    public final void setChecked(boolean z) {
        this.checked = z;
    }

    public final boolean isChecked() {
        return this.checked;
    }

    public final int getPrivacyDialogRes() {
        return this.privacyDialogRes;
    }

    public final int getPrivacyWebviewRes() {
        return this.privacyWebviewRes;
    }

    public final PrivacyText getPrivacyText() {
        // Built once and then cached: a ServicePrivacy with colour id 0, so its type stays 0, plus
        // a span named by the app name string. A value given to setPrivacyText wins, and passing
        // null there makes the next call rebuild the default.
        if (this.privacyText == null) {
            String str = null;
            // No custom app name is given, so the default app name resource is used
            if (TextUtils.isEmpty(null)) {
                str = ResourceUtils.getString(this.appNameRes);
            }
            this.privacyText = new PrivacyText(ResourceIds.ct_account_fmt_link_privacy_activity, new PrivacyText.ServicePrivacy(0), new PrivacyText.PrivacySpan(str, 0));
        }
        return this.privacyText;
    }

    public final void setPrivacyText(PrivacyText privacyText2) {
        this.privacyText = privacyText2;
    }

    /**
     * Each option becomes a parameter of the login exchange.
     */
    public final void setUiOptions(JSONObject options) {
        // optString turns numbers and booleans into text, so {"a":1} stores "1"; a key already in
        // the map is overwritten.
        for (Iterator<String> keys = options.keys(); keys.hasNext(); ) {
            String key = keys.next();
            put(key, options.optString(key));
        }
    }

    public final Map<String, String> getExtraParams() {
        // Returns the live map rather than a copy, so later setUiOptions calls show through it.
        return this;
    }

    static public final class UiButton {
        public final View.OnClickListener listener;
        public final int textRes;

        public UiButton(int i, View.OnClickListener onClickListener) {
            this.textRes = i;
            this.listener = onClickListener;
        }
    }
}
