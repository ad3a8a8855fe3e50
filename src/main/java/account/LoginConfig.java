package account;

import R.FlagState;

/**
 * The app's keys with the carrier SDKs and the login exchange they post their tokens to.
 */
public final class LoginConfig {
    private static final String LOGIN_URL = "https://api.example/openapiv2/oauth-onekey.html";

    private final String appId;
    private final String appKey;
    private final FlagState newUserConfirm;

    LoginConfig(String appId, String appKey, FlagState newUserConfirm) {
        this.appId = appId;
        this.appKey = appKey;
        this.newUserConfirm = newUserConfirm;
    }

    public static String getLoginUrl() {
        return LOGIN_URL;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppSecret() {
        return appKey;
    }

    public String getRequestUrl() {
        return LOGIN_URL;
    }

    /**
     * The mobile provider posts its token to this address.
     */
    public String getAccessToken() {
        return LOGIN_URL;
    }

    /**
     * Whether a phone without an account must confirm before one is made for it.
     */
    public boolean isNewUserConfirmEnabled(String sdkName) {
        return newUserConfirm.isEnabled();
    }
}
