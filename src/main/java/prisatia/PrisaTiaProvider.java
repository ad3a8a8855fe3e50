/*
 * Implements the login provider for CtAuth one-tap login. init checks the config, initialises the
 * CtAuth SDK and starts a pre-login. checkPreLogin and startLogin both go through
 * PreLoginManager.ensurePreLogin, which reuses a still-valid status or requests a new one. When
 * startLogin's check succeeds, it stores the request URL, registers AuthActivityCallbacks, builds
 * the page through AuthViewBuilder, and opens the CtAuth auth activity with an AuthResultListener.
 * That listener stores the LoginResult here and posts the signed params produced by fillParams.
 * loginWithUsername posts the same kind of params with a username, using the stored loginResult
 * and requestUrl.
 */
package prisatia;

import app.operate.AppHelper;
import app.operate.Logger;
import app.operate.Result;
import app.operate.ResultCallback;
import app.operate.ResourceUtils;
import app.operate.SdkContext;
import app.res.IdRes;
import app.res.ResourceIds;

import account.Carrier;
import account.LoginConfig;
import account.LoginManager;
import account.LoginProvider;
import account.SdkFacade;
import account.SignUtils;

import R.AuthUiConfig;
import R.FailureCallback;
import R.LoginCallback;
import R.PrivacyListener;

import report.ErrorReportRequest;
import report.ReportBuilder;

import android.app.Activity;
import android.text.TextUtils;

import cn.com.chinatelecom.account.sdk.AuthPageConfig;
import cn.com.chinatelecom.account.sdk.AuthViewConfig;
import cn.com.chinatelecom.account.sdk.CtAuth;

import java.util.HashMap;

/**
 * Telecom login.
 */
public final class PrisaTiaProvider implements LoginProvider {
    /**
     * Set by init() or startLogin(); initCtSdk and failure reports read it, so it must be set
     * before it is useful.
     */
    private final String providerName;
    /**
     * Sent as the "service" param and also given to the LoginManager created in the constructor.
     */
    private final String serviceType;
    /**
     * Set only by initCtSdk and never cleared. checkPreLogin refuses to run without it, and
     * startLogin initialises the SDK while it is false.
     */
    private boolean initialized;
    /**
     * Taken from the config by init or startLogin. It is passed to the CtAuth SDK and the login
     * client token, and read by reportLoginFailure.
     */
    private String appId;

    final LoginManager apiClient;
    final PreLoginManager preLoginManager;
    /**
     * Set by AuthResultListener on a successful auth result. fillParams dereferences it, so it
     * must be set before fillParams or loginWithUsername runs.
     */
    LoginResult loginResult;
    /**
     * Set only once a pre-login check inside startLogin succeeds; loginWithUsername and
     * AuthResultListener post to it.
     */
    String requestUrl;

    /**
     * @param providerName Ct login tag
     * @param serviceType  Defines login type
     */
    public PrisaTiaProvider(String providerName, String serviceType) {
        this.providerName = providerName;
        this.serviceType = serviceType;
        this.preLoginManager = new PreLoginManager();
        this.apiClient = new LoginManager("tianyi", "4.5.9", serviceType);
    }

    /**
     * Static and given the provider so the report carries the appId from init(); the SDK name and
     * version match those used by apiClient.
     */
    static void reportLoginFailure(PrisaTiaProvider loginProvider, int code, LoginResult loginResult) {
        ReportBuilder builder = new ReportBuilder(0);
        builder.putSubject("3rd_login");
        // The reported result wraps the code with success set to false, together with the whole
        // LoginResult.
        builder.putResult(new Result<>(code, false, "3rd login failure", loginResult));
        builder.putThirdPartyInfo("tianyi", "4.5.9", Carrier.getSimOperator(), loginProvider.appId);
        ErrorReportRequest.report(builder.toJson());
    }

    private void initCtSdk(LoginConfig loginConfig) {
        // Uses the appId field, so appId must be assigned before this call, as both init and
        // startLogin do.
        CtAuth.getInstance().init(SdkContext.getContext(),
                appId, loginConfig.getAppSecret(), false);
        initialized = true;
        Logger.logErrorFormat("====== 1.2 Init 3rd service: %s ======", providerName + ", " + initialized);
    }

    /**
     * Prefill the params.
     *
     * @param username for login. Not null.
     * @param params   Filled with the login request params.
     */
    final void fillParams(String username, HashMap<String, String> params/* not null */) {
        // The same six values (accessCode, authCode, clientId, packageName, serviceType, username)
        // are put into params and also passed to SignUtils.sign in this order. From the auth page,
        // username is "".
        params.put("accessCode", loginResult.accessCode);
        params.put("authCode", loginResult.authCode);
        String clientId = SdkFacade.getInstance().getClientId();
        params.put("clientId", clientId);
        String packageName = AppHelper.getPackageName();
        params.put("packageName", packageName);
        String serviceType = this.serviceType;
        params.put("service", serviceType);
        params.put("username", username);
        String sign = SignUtils.sign(new String[]{loginResult.accessCode,
                loginResult.authCode, clientId, packageName, serviceType, username});
        params.put("sign", sign);
    }

    @Override
    public void init(LoginConfig loginConfig, FailureCallback failureCallback) {
        // The app id, secret and request URL must all be non-empty. Otherwise code 180 and a
        // missing-config message go to the callback and nothing is initialised.
        if (TextUtils.isEmpty(loginConfig.getAppId())
                || TextUtils.isEmpty(loginConfig.getAppSecret())
                || TextUtils.isEmpty(loginConfig.getRequestUrl())) {
            failureCallback.onFailure(
                    180L,
                    ResourceUtils.getString(ResourceIds.m4399_login_error_config_miss));
            return;
        }

        appId = loginConfig.getAppId();
        initCtSdk(loginConfig);

        // The reply's code and message reach failureCallback once it arrives, whether or not the
        // pre-login succeeded.
        preLoginManager.preLogin(appId, serviceType, failureCallback);

        apiClient.setToken(appId);
    }

    @Override
    public void loginWithUsername(String username) {
        // Still null until startLogin has passed its pre-login check.
        String url = requestUrl;
        HashMap<String, String> request = new HashMap<>();
        // fillParams needs loginResult from an earlier successful auth page result.
        fillParams(username, request);
        // The result goes to the facade's current login callback, not to a callback passed in.
        LoginCallback callback = SdkFacade.getInstance().getLoginCallback();

        apiClient.loginExchange(url, request, callback);
    }

    @Override
    public R.PreLoginStatus getPreLoginStatus() {
        return preLoginManager.toLoginStatus();
    }

    @Override
    public void checkPreLogin(FailureCallback failureCallback) {
        // Only initCtSdk sets initialized, so a call before init or startLogin fails at once with
        // 80103.
        if (!initialized) {
            failureCallback.onFailure(80103L,
                    ResourceUtils.getString(ResourceIds.m4399_login_error_not_init));
            return;
        }
        // The adapter forwards the ensurePreLogin result as a code and message. A still-valid
        // status gives a default Result and sends no request.
        LoginCallbackAdapter preLoginCallback = new LoginCallbackAdapter(failureCallback);
        preLoginManager.ensurePreLogin(preLoginCallback);
    }

    @Override
    public String getSdkName() {
        return providerName;
    }

    @Override
    public void startLogin(final Activity activity, final LoginConfig config,
                             final AuthUiConfig authUiConfig, final LoginCallback callback,
                             final PrivacyListener loginCallback) {
        // The auth page can be opened without init() having run, so the SDK is initialised here
        // if needed.
        if (!initialized) {
            // Unlike init, this path does not check the config for empty values.
            appId = config.getAppId();
            initCtSdk(config);
            Logger.logErrorFormat("====== 3.1 CtUnion: 3rd service OK: %s", initialized);
        }
        final PrisaTiaProvider provider = this;

        // Runs once ensurePreLogin has a valid status or has failed. On failure it notifies
        // callback and opens nothing.
        ResultCallback<PreLoginStatus> preLoginCallback = new ResultCallback<PreLoginStatus>() {
            @Override
            public void onResult(Result<PreLoginStatus> result) {
                if (result.isSuccess()) {
                    // Set before the page opens, so AuthResultListener and loginWithUsername post
                    // to this config's URL.
                    provider.requestUrl = config.getRequestUrl();
                    // The auth result goes to the facade's login callback. Here the callback
                    // parameter only receives pre-login failures.
                    final LoginCallback sdkCallback = SdkFacade.getInstance().getLoginCallback();
                    final AuthViewBuilder uiBuilder = new AuthViewBuilder(activity.getLayoutInflater());

                    Logger.logError("====== 3.2 CtUnion use 3rd service...");
                    Carrier.showLoginInfo(ResourceIds.m4399_login_3rd_ct);

                    /*
                     * Lifecycle of the auth activity.
                     */
                    AuthActivityCallbacks authLifecycle = new AuthActivityCallbacks(authUiConfig);
                    // Registered on the application each time startLogin succeeds its check. The
                    // callbacks filter events by the auth activity's class name.
                    activity.getApplication().registerActivityLifecycleCallbacks(authLifecycle);

                    // Built before the page opens, so uiBuilder.otherLoginShown is already set by
                    // the time AuthResultListener reads it.
                    AuthViewConfig controllerView = uiBuilder.buildViewConfig(authUiConfig);
                    // Layout ids come from authUiConfig, while the fixed view ids name the views
                    // the SDK uses in those layouts. Both transitions are set to 0, 0.
                    CtAuth.getInstance().openAuthActivity(activity,
                            new AuthPageConfig.Builder()
                                    /* The auth activity. */
                                    .setAuthActivityLayoutId(authUiConfig.getAuthActivityRes())
                                    .setAuthActivityViewIds(
                                            IdRes.ct_account_nav_return,
                                            IdRes.ct_account_insensitive_phone,
                                            IdRes.ct_account_brand_view,
                                            IdRes.ct_account_login_btn,
                                            IdRes.ct_account_login_loading,
                                            IdRes.ct_account_login_text,
                                            IdRes.ct_account_other_login_way,
                                            IdRes.ct_auth_privacy_checkbox,
                                            IdRes.ct_auth_privacy_text)
                                    /* The privacy protocol dialog. */
                                    .setPrivacyDialogLayoutId(authUiConfig.getPrivacyDialogRes())
                                    .setPrivacyDialogViewIds(
                                            IdRes.ct_account_dialog_privacy,
                                            IdRes.ct_account_dialog_cancel,
                                            IdRes.ct_account_dialog_confirm)
                                    /* The privacy webview page. */
                                    .setWebviewActivityLayoutId(authUiConfig.getPrivacyWebviewRes())
                                    .setWebviewActivityViewIds(
                                            IdRes.ct_account_webview_return,
                                            IdRes.ct_account_progressbar_gradient,
                                            IdRes.ct_account_webview
                                    )
                                    /* The activity enter animation. */
                                    .setStartActivityTransition(0, 0)
                                    /* The activity exit animation. */
                                    .setFinishActivityTransition(0, 0)
                                    .build(),
                            controllerView,
                            new AuthResultListener(provider, authUiConfig, sdkCallback, loginCallback, uiBuilder));
                } else {
                    long code = result.getCode();
                    String message = result.getMessage();
                    SdkFacade.notifyFailure(callback, code, message);
                }
            }
        };

        // Calls preLoginCallback immediately while the status is still valid, or later when the
        // SDK replies.
        preLoginManager.ensurePreLogin(preLoginCallback);
    }

}
