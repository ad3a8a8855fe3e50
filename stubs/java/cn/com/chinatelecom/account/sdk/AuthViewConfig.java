/*
 * Stand-in for China Telecom's one-tap login SDK, written for this project from its callers: what
 * the app puts into the auth page's views (logo, privacy text) and the views whose clicks it
 * hears.
 */
package cn.com.chinatelecom.account.sdk;

import android.text.SpannableStringBuilder;

import cn.com.chinatelecom.account.sdk.inter.OnViewClickListener;

import java.util.ArrayList;

public final class AuthViewConfig {
    final Builder values;

    AuthViewConfig(Builder builder) {
        values = builder;
    }

    public int logoId() {
        return values.logoId;
    }

    /** 0 when the logo is hidden. */
    public int logoRes() {
        return values.logoHidden ? 0 : values.logoRes;
    }

    public SpannableStringBuilder privacyText() {
        return values.privacyText;
    }

    public ArrayList<Integer> clickIds() {
        return values.clickIds;
    }

    public OnViewClickListener clickListener() {
        return values.clickListener;
    }

    public static final class Builder {
        int logoId;
        int logoRes;
        boolean logoHidden;
        int privacyTextId;
        SpannableStringBuilder privacyText;
        int webNavLayoutId;
        int webTitleId;
        ArrayList<Integer> clickIds = new ArrayList<>();
        OnViewClickListener clickListener;

        /** The stand-in page keeps the layout's size and place for the logo. */
        public Builder setLogoView(int id, int res, int width, int height, boolean hidden, int offsetY) {
            logoId = id;
            logoRes = res;
            logoHidden = hidden;
            return this;
        }

        public Builder setPrivacyTextView(int id, SpannableStringBuilder text) {
            privacyTextId = id;
            privacyText = text;
            return this;
        }

        public Builder setPrivacyWebviewActivity(int navLayoutId, int titleId) {
            webNavLayoutId = navLayoutId;
            webTitleId = titleId;
            return this;
        }

        public Builder setViewClickListener(ArrayList<Integer> ids, OnViewClickListener listener) {
            clickIds = ids;
            clickListener = listener;
            return this;
        }

        public AuthViewConfig build() {
            return new AuthViewConfig(this);
        }
    }
}
