/*
 * Receives the JSON result of the CtAuth auth page and parses it into a LoginResult. On success it
 * closes the auth page, stores the result on the provider, builds signed request params from the
 * UI config's extra params and posts them through the provider's login client. On failure it may
 * close the page, reports failures that are not cancellations, and notifies the callback. In both
 * cases it then resets the provider's pre-login, which discards the current status and requests a
 * new one.
 */
package prisatia;

import account.SdkFacade;

import R.AuthUiConfig;
import R.LoginCallback;
import R.PrivacyListener;

import app.operate.Logger;

import cn.com.chinatelecom.account.sdk.CtAuth;
import cn.com.chinatelecom.account.sdk.ResultListener;

import java.util.HashMap;

final class AuthResultListener implements ResultListener {
    final PrisaTiaProvider provider;
    final AuthUiConfig authConfig;
    final LoginCallback callback;
    final PrivacyListener loginCallback;
    final AuthViewBuilder viewBuilder;

    AuthResultListener(final PrisaTiaProvider provider, AuthUiConfig authUiConfig,
                       final LoginCallback loginCallback, final PrivacyListener callback,
                       AuthViewBuilder viewBuilder) {
        this.provider = provider;
        this.authConfig = authUiConfig;
        this.callback = loginCallback;
        this.loginCallback = callback;
        this.viewBuilder = viewBuilder;
    }

    @Override
    public void onResult(String result) {
        final LoginResult loginResult = LoginResult.parse(result);
        Logger.logErrorFormat("====== 3.3 CtUnion callback: %s", loginResult.isSuccess());
        Logger.debugFormat("****** 3.3 CtUnion callback: %s",
                loginResult.getCode() + ", " + loginResult.getMessage());

        boolean authCancelled = false;
        if (loginResult.isSuccess()) {
            CtAuth.getInstance().finishAuthActivity();

            // Must be stored before fillParams runs, because fillParams reads accessCode and
            // authCode from provider.loginResult.
            provider.loginResult = loginResult;

            final LoginCallback callback = this.callback;
            final AuthUiConfig authUiConfig = this.authConfig;
            // Copies the extra params so that fillParams adds its keys to a fresh map. The
            // username is empty because the auth page supplies none.
            HashMap<String, String> params = new HashMap<>(authUiConfig.getExtraParams());
            provider.fillParams("", params);
            provider.apiClient.loginExchangeWithListener(
                    provider.requestUrl,
                    params,
                    callback, loginCallback);
        } else {
            int code = loginResult.getCode();

            switch (code) {
                // Codes that are not reported as login failures.
                case 80200:
                // There is no break, so both codes set authCancelled and fall through into the
                // default branch. They share the close-and-notify steps but skip the failure
                // report.
                case 80201:
                    authCancelled = true;
                // && binds tighter than ||. The page is closed on either cancel code, or on any
                // other failure when no custom buttons are configured and the other-login-way view
                // was not visible when the page was built.
                default:
                    // For exceptional or canceled status.
                    if (authCancelled || authConfig.isButtonsEmpty()
                            && !viewBuilder.otherLoginShown) {
                        // Finish the ct auth activity.
                        CtAuth.getInstance().finishAuthActivity();
                    }

                    if (!authCancelled) {
                        PrisaTiaProvider.reportLoginFailure(provider, code, loginResult);
                    }

                    // Runs for every failure code, whether or not it was a cancellation.
                    SdkFacade.notifyFailure(callback, code, loginResult.getMessage());
            }
        }

        // Runs after both success and failure. The fresh status stays invalid until the new
        // request returns.
        provider.preLoginManager.resetPreLogin();
    }
}
