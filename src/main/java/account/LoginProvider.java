package account;

import android.app.Activity;

import R.AuthUiConfig;
import R.FailureCallback;
import R.LoginCallback;
import R.PreLoginStatus;
import R.PrivacyListener;

/**
 * One carrier's one-tap SDK. The FailureCallbacks also carry success, as code 0.
 */
public interface LoginProvider {
    /**
     * Starts the carrier SDK and runs a pre-login.
     */
    void init(LoginConfig config, FailureCallback callback);

    /**
     * Whether a login may start now: reuses a valid pre-login or runs a new one.
     */
    void checkPreLogin(FailureCallback callback);

    /**
     * Opens the carrier's auth page; its token is exchanged for a login, whose result goes to
     * loginCallback, or its account list to privacyListener.
     */
    void startLogin(Activity activity, LoginConfig config, AuthUiConfig authUiConfig,
                    LoginCallback loginCallback, PrivacyListener privacyListener);

    /**
     * Exchanges the last token again for the account of that username.
     */
    void loginWithUsername(String username);

    PreLoginStatus getPreLoginStatus();

    String getSdkName();
}
