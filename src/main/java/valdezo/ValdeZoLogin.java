/*
 * Login provider that drives one-tap login through the quick-login SDK. init validates the config,
 * obtains the SDK client and starts a pre-login. startLogin re-checks pre-login, then opens the
 * SDK auth page with a lifecycle watcher for its layout and a LoginCallback for its token. On
 * success that callback stores loginResult, and the token is exchanged through the LoginManager
 * using fillParams. init must come before startLogin, and loginWithUsername and fillParams need a
 * stored loginResult.
 */
package valdezo;

import account.Carrier;
import account.LoginConfig;
import account.LoginManager;
import account.LoginProvider;
import account.SdkFacade;
import account.SignUtils;

import app.operate.AppHelper;
import app.operate.Logger;
import app.operate.Result;
import app.operate.ResultCallback;
import app.operate.ResourceUtils;
import app.operate.SdkContext;
import app.res.ResourceIds;

import android.app.Activity;
import android.text.TextUtils;

import quicklogin.QuickLoginHelper;

import java.util.HashMap;

public final class ValdeZoLogin implements LoginProvider {

    private final String appId;
    private final String serviceId;

    final PreLoginManager preLoginManager;
    final LoginManager apiClient;

    /**
     * Set by LoginCallback when a token arrives successfully; fillParams reads its token both as
     * the accessToken param and as the signing secret.
     */
    LoginResult loginResult;
    /**
     * Copied from the config each time startLogin's pre-login check succeeds, and used as the
     * exchange token.
     */
    String accessToken;

    public ValdeZoLogin(String appId, String serviceId) {
        this.appId = appId;
        this.serviceId = serviceId;
        this.preLoginManager = new PreLoginManager();
        this.apiClient = new LoginManager("cmcc", "5.9.6", serviceId);
    }

    @Override
    public final String getSdkName() {
        return this.appId;
    }

    /**
     * Null until init passes validation; startCmLogin, LoginCallback and LoginActivityWatcher all
     * use it.
     */
    QuickLoginHelper sdkClient;

    @Override
    public final void init(LoginConfig config, R.FailureCallback callback) {
        // If the app id, app key or access token is empty, init fails with code 180 and a
        // localized message, and skips SDK setup and pre-login.
        if (TextUtils.isEmpty(config.getAppId())
                || TextUtils.isEmpty(config.getAppKey())
                || TextUtils.isEmpty(config.getAccessToken())) {
            callback.onFailure(180L,
                    ResourceUtils.getString(ResourceIds.m4399_login_error_config_miss));
            return;
        }

        Logger.debugFormat("****** 0 ValdeZo version: %s", "quick_login_android_5.9.6");
        this.sdkClient = QuickLoginHelper.getInstance(SdkContext.getContext());
        this.preLoginManager.preLogin(this.serviceId, config, callback);
        this.apiClient.setToken(config.getAppId());
    }

    @Override
    public final R.PreLoginStatus getPreLoginStatus() {
        PreLoginStatus status = this.preLoginManager.preLoginStatus;
        // With no stored status it reports code 80104 with 3 and 3. Otherwise it reports the
        // stored code, the detected carrier's ordinal and 0.
        return (status != null)
                ? new R.PreLoginStatus(status.resultCode, Carrier.detect().ordinal(), 0)
                : new R.PreLoginStatus(80104L, 3, 3);
    }

    @Override
    public final void checkPreLogin(R.FailureCallback callback) {
        this.preLoginManager.checkPreLogin(new ResultForwarder(callback));
    }

    @Override
    public final void loginWithUsername(final String username) {
        // Exchanges using the access token and loginResult left by an earlier successful login;
        // the callback comes from the shared facade.
        final String token = this.accessToken;

        HashMap<String, Object> params = new HashMap<>();
        this.fillParams(username, params);
        R.LoginCallback status = SdkFacade.getInstance().getLoginCallback();
        this.apiClient.loginExchange(token, params, status);
    }

    @Override
    public final void startLogin(final Activity activity, final LoginConfig config,
                        final R.AuthUiConfig config2,
                        final R.LoginCallback callback,
                        final R.PrivacyListener privacyListener) {

        ResultCallback<PreLoginStatus> resultCallback = new ResultCallback<PreLoginStatus>() {
            @Override
            public final void onResult(Result<PreLoginStatus> result) {
                // Only a successful check saves the access token and opens the page; otherwise the
                // check's code and message go to the login callback.
                if (result.isSuccess()) {
                    ValdeZoLogin.this.accessToken = config.getAccessToken();
                    ValdeZoLogin.startCmLogin(ValdeZoLogin.this, activity, config.getAppId(), config.getAppKey(), config2, privacyListener);
                } else {
                    long code = result.getCode();
                    String message = result.getMessage();
                    SdkFacade.notifyFailure(callback, code, message);
                }
            }
        };
        this.preLoginManager.checkPreLogin(resultCallback);
    }

    static void startCmLogin(ValdeZoLogin valdeZoLogin,
                             Activity activity,
                             String username,
                             String password,
                             R.AuthUiConfig authUiConfig,
                             R.PrivacyListener privacyListener) {
        R.LoginCallback status = SdkFacade.getInstance().getLoginCallback();

        // The listener and lifecycle watcher are set before loginAuth, so the page can be caught
        // from its first lifecycle event.
        valdeZoLogin.sdkClient.setLoginPageListener(new ActivityStartCallback(status));

        Logger.logError("====== 3.2 ValdeZo use 3rd service...");
        Carrier.showLoginInfo(ResourceIds.m4399_login_3rd_cm);

        LoginActivityWatcher watchDog = new LoginActivityWatcher(valdeZoLogin, authUiConfig);
        activity.getApplication().registerActivityLifecycleCallbacks(watchDog);
        LoginCallback callback = new LoginCallback(valdeZoLogin, authUiConfig, status, privacyListener, username);

        valdeZoLogin.sdkClient.loginAuth(username, password, callback);
    }

    /**
     * Signs the client id, package name, service and username, using the stored login token as the
     * secret. After a page login, LoginCallback passes an empty username.
     */
    final void fillParams(String username, HashMap<String, Object> params) {
        params.put("accessToken", this.loginResult.token);

        String appId = SdkFacade.getInstance().getClientId();
        params.put("clientId", appId);

        String packageName = AppHelper.getPackageName();
        params.put("packageName", packageName);

        String serviceName = this.serviceId;
        params.put("service", serviceName);

        params.put("username", username);

        String secret = this.loginResult.token;
        String sign = SignUtils.sign(secret, appId, packageName, serviceName, username);
        params.put("sign", sign);
    }
}
