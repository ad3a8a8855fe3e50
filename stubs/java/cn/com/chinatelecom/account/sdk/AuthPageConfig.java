/*
 * Stand-in for China Telecom's one-tap login SDK, written for this project from its callers: the
 * app's layouts for the auth page, the privacy dialog and the privacy web page, and the ids of
 * their views, in the order the builder takes them.
 */
package cn.com.chinatelecom.account.sdk;

public final class AuthPageConfig {
    final int authLayoutId;
    /** Return, number, brand, login button, loading, login text, other way, checkbox, privacy text. */
    final int[] authViewIds;

    AuthPageConfig(Builder builder) {
        authLayoutId = builder.authLayoutId;
        authViewIds = builder.authViewIds;
    }

    public int authLayoutId() {
        return authLayoutId;
    }

    public int[] authViewIds() {
        return authViewIds;
    }

    public static final class Builder {
        int authLayoutId;
        int[] authViewIds = new int[9];
        int dialogLayoutId;
        int[] dialogViewIds;
        int webLayoutId;
        int[] webViewIds;
        int[] transitions = new int[4];

        public Builder setAuthActivityLayoutId(int layoutId) {
            authLayoutId = layoutId;
            return this;
        }

        public Builder setAuthActivityViewIds(int navReturn, int number, int brand, int loginButton,
                                              int loading, int loginText, int otherWay, int checkBox,
                                              int privacyText) {
            authViewIds = new int[]{navReturn, number, brand, loginButton, loading, loginText, otherWay,
                    checkBox, privacyText};
            return this;
        }

        public Builder setPrivacyDialogLayoutId(int layoutId) {
            dialogLayoutId = layoutId;
            return this;
        }

        public Builder setPrivacyDialogViewIds(int privacy, int cancel, int confirm) {
            dialogViewIds = new int[]{privacy, cancel, confirm};
            return this;
        }

        public Builder setWebviewActivityLayoutId(int layoutId) {
            webLayoutId = layoutId;
            return this;
        }

        public Builder setWebviewActivityViewIds(int navReturn, int progress, int webView) {
            webViewIds = new int[]{navReturn, progress, webView};
            return this;
        }

        public Builder setStartActivityTransition(int enter, int exit) {
            transitions[0] = enter;
            transitions[1] = exit;
            return this;
        }

        public Builder setFinishActivityTransition(int enter, int exit) {
            transitions[2] = enter;
            transitions[3] = exit;
            return this;
        }

        public AuthPageConfig build() {
            return new AuthPageConfig(this);
        }
    }
}
