/*
 * Provides one-tap login through UniAccountHelper. init checks the config, initialises the SDK and
 * starts a pre-login; checkPreLogin and startLogin both go through
 * CuPreLoginManager.requestStatus, which reuses a valid pre-login or runs a new one. On success
 * startLogin stores the UI config and a CuLoginCallback here and opens CuLoginActivity, which
 * reads them back; the callback then exchanges the access token at the login URL through
 * LoginManager. The package-private fields are the state these classes share.
 */
package cn.m4399.operate.account.onekey.cu;

import app.res.ResourceIds;

import R.AuthUiConfig;
import R.FailureCallback;
import R.LoginCallback;
import R.PrivacyListener;
import R.PreLoginStatus;

import account.Carrier;
import account.LoginConfig;
import account.LoginManager;
import account.LoginProvider;
import account.SdkFacade;
import account.SignUtils;

import app.operate.AppHelper;
import app.operate.Logger;
import app.operate.ResourceUtils;
import app.operate.Result;
import app.operate.ResultCallback;
import app.operate.SdkContext;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.unicom.online.account.shield.UniAccountHelper;

import java.util.HashMap;

/**
 * Login provider built on UniAccountHelper. init fetches a token, startLogin opens CuLoginActivity,
 * and CuLoginCallback exchanges the access code with the server.
 */
public final class CuLoginManager implements LoginProvider {
    /**
     * Name this provider reports, also the key for the new-user confirmation setting.
     */
    private final String sdkName;
    /**
     * Service value sent in the signed request params and in the pre-login traces.
     */
    private final String service;

    /**
     * Set from the access code by CuLoginCallback on success, then used and signed in
     * putCommonParams.
     */
    String accessToken;

    /**
     * CuLoginActivity reads it in onCreate; CuLoginCallback sets it to null once a result is
     * handled.
     */
    ResultCallback<String> loginCallback;

    AuthUiConfig authUiConfig;
    /**
     * When true, the pre-login also checks the phone with the server, and new numbers can be
     * refused.
     */
    boolean needConfirm;

    private boolean initialized;

    /**
     * Login endpoint, set in startLogin's success path and used by both exchanges.
     */
    String url;

    final CuPreLoginManager preLoginManager;
    final LoginManager loginManager;

    public CuLoginManager(String sdkName, String service) {
        this.sdkName = sdkName;
        this.service = service;

        preLoginManager = new CuPreLoginManager();
        loginManager = new LoginManager("unicom", "2.9.0", "unicom");
    }

    /**
     * Called from init, or from startLogin when init has not run; it does not check the app id
     * itself.
     */
    private void initUniAccount(LoginConfig config) {
        // 1 不使用联通 SDK 的默认缓存
        UniAccountHelper.getInstance().setUseCacheFlag(false);

        // 2 初始化 3rd SDK
        UniAccountHelper.getInstance().init(
                SdkContext.getContext(), config.getAppId(), false);
        // Marks init as done, so checkPreLogin is allowed and startLogin does not init again.
        initialized = true;

        Logger.logError("====== 1.2 Init 3rd service: %s, %s ", getSdkName(), initialized);
    }

    @Override
    public void init(LoginConfig config, final FailureCallback callback) {
        String appId = config.getAppId();
        // App id and app key must both be non-empty, otherwise init fails with code 180 and
        // nothing is initialised or pre-logged.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(config.getAppKey())) {
            callback.onFailure(180, ResourceUtils.getString(ResourceIds.m4399_login_error_config_miss));
            return;
        }
        initUniAccount(config);
        needConfirm = config.isNewUserConfirmEnabled(sdkName);
        // The callback then receives the pre-login's code through onFailure, with 0 when it
        // succeeded.
        preLoginManager.startPreLogin(appId, service, needConfirm, callback);
        loginManager.setToken(appId);
    }

    @Override
    public void loginWithUsername(String username) {
        // Uses the current accessToken and url, so it depends on an earlier login flow having set
        // both.
        HashMap<String, String> params = new HashMap<>();
        putCommonParams(username, params);
        loginManager.loginExchange(url, params, SdkFacade.getInstance().getLoginCallback());
    }

    /**
     * Fills the common request fields and signs accessToken, clientId, packageName, service and
     * username in that order; CuPreLoginManager.checkPhone signs the same fields in the same
     * order.
     */
    void putCommonParams(String username, HashMap<String, String> params) {
        params.put("accessToken", accessToken);
        String clientId = SdkFacade.getInstance().getClientId();
        params.put("clientId", clientId);
        String packageName = AppHelper.getPackageName();
        params.put("packageName", packageName);
        params.put("service", service);
        params.put("username", username);
        params.put("sign", SignUtils.sign(accessToken, clientId,
                packageName, service, username));
    }

    @Override
    public PreLoginStatus getPreLoginStatus() {
        return preLoginManager.getPreLoginStatus();
    }

    /**
     * 在 preLogin 之后，判断是不是新用户，从而判断是否允许登录
     *
     * @param callback 是否允许继续
     */
    @Override
    public void checkPreLogin(final FailureCallback callback) {
        // If init has not yet initialised UniAccountHelper, reports 80103.
        if (!initialized) {
            callback.onFailure(80103,
                    ResourceUtils.getString(ResourceIds.m4399_login_error_not_init));
            return;
        }
        preLoginManager.requestStatus(new ResultCallback<CuPreLoginStatus>() {
            @Override
            public void onResult(Result<CuPreLoginStatus> result) {
                // With confirmation on, a successful pre-login for a new number is refused with
                // code 6. In every other case the result's own code and message pass through
                // onFailure, success included.
                if (result.isSuccess() && needConfirm && preLoginManager.getPreLoginStatus().isNewPhoneNo()) {
                    callback.onFailure(6, ResourceUtils.getString(ResourceIds.m4399_login_error_new_user_disabled));
                    return;
                }
                callback.onFailure(result.getCode(), result.getMessage());
            }
        });
    }

    /**
     * The loginCallback argument is used only when the pre-login fails; on success the activity
     * reports to SdkFacade's login callback instead.
     */
    @Override
    public void startLogin(final Activity activity, LoginConfig config, final AuthUiConfig authUiConfig, LoginCallback loginCallback, final PrivacyListener privacyListener) {
        // startLogin may run without a prior init, so UniAccountHelper is initialised here on
        // demand.
        if (!initialized) {
            initUniAccount(config);
            Logger.logError("====== 3.1 Login-Cu: 3rd service OK: %s", initialized);
        }

        final LoginCallback finalLoginCallback = loginCallback;
        preLoginManager.requestStatus(new ResultCallback<CuPreLoginStatus>() {
            @Override
            public void onResult(Result<CuPreLoginStatus> result) {
                if (result.isSuccess()) {
                    // The login URL is read here, just before the activity that will need it
                    // opens.
                    url = LoginConfig.getLoginUrl();
                    startLoginActivity(CuLoginManager.this, activity, authUiConfig, privacyListener);
                } else {
                    SdkFacade.notifyFailure(finalLoginCallback, result.getCode(), result.getMessage());
                }
            }
        });
    }

    /**
     * 异步登录时，预取号成功后，唤起授权页
     *
     * @param activity     调用此方法的 Activity
     * @param authUiConfig 个性化授权页配置
     */
    static void startLoginActivity(
            CuLoginManager loginManager,
            Activity activity, AuthUiConfig authUiConfig, PrivacyListener privacyListener) {
        // A null config is replaced with a default one, so CuLoginActivity never reads a null
        // config after this call.
        loginManager.authUiConfig = authUiConfig != null ? authUiConfig : new AuthUiConfig();
        // A new CuLoginCallback replaces any earlier one; CuLoginActivity reports to it.
        loginManager.loginCallback = new CuLoginCallback(loginManager, activity, SdkFacade.getInstance().getLoginCallback(), privacyListener);

        Logger.logInfo("====== 3.2 Login-Cu start activity...");
        Carrier.showLoginInfo(ResourceIds.m4399_login_3rd_uc);
        Intent fragmentIntent = new Intent(activity, CuLoginActivity.class);
        // The masked number and access code travel as extras under the keys CuLoginActivity reads.
        fragmentIntent.putExtra("UcLoginActivity.KEY_DESENSITISED_PHONE_NO", loginManager.preLoginManager.getDesensitisedPhone());
        fragmentIntent.putExtra("UcLoginActivity.KEY_DESENSITISED_ACCESS_CODE", loginManager.preLoginManager.getAccessCode());
        activity.startActivity(fragmentIntent);
        // Zero animation ids make the page appear without a transition.
        activity.overridePendingTransition(0, 0);
    }

    @Override
    public String getSdkName() {
        return sdkName;
    }

    ResultCallback<String> getLoginCallback() {
        return loginCallback;
    }

    AuthUiConfig getAuthUiConfig() {
        return authUiConfig;
    }
}
