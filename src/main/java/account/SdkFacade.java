package account;

import android.app.Activity;

import R.AuthUiConfig;
import R.FailureCallback;
import R.FlagState;
import R.LoginCallback;
import R.PrivacyListener;
import R.ValueHolder;
import app.operate.Logger;
import app.operate.ResourceUtils;
import app.res.PaySdk;
import app.res.ResourceIds;
import cn.m4399.operate.provider.ConfigModel;
import cn.m4399.operate.provider.OperateSdk;
import quickauth.AccountItem;
import quickauth.AuthService;

import java.lang.ref.WeakReference;

/**
 * The one-tap login library: runs the SDK of the phone's carrier, keeps the app's login callback
 * while an auth page is open, and the page itself.
 */
public final class SdkFacade {
    private static final SdkFacade INSTANCE = new SdkFacade();
    /** The service the exchange signs the user into. */
    private static final String SERVICE = OperateSdk.moduleName;

    private final AuthService authService = new AuthService();
    private final ActivityTracker activityTracker = new ActivityTracker();
    private LoginConfig loginConfig;
    private LoginProvider loginProvider;
    private LoginCallback loginCallback;

    private SdkFacade() {
    }

    public static SdkFacade getInstance() {
        return INSTANCE;
    }

    public static void notifyFailure(LoginCallback callback, long code, String message) {
        if (callback != null) {
            callback.onLoginResult(code, message, null);
        }
    }

    public String getVersion() {
        return "2.9.0";
    }

    /**
     * The game's client id, "" before the SDK has its config.
     */
    public String getClientId() {
        ConfigModel config = OperateSdk.getInstance().getConfig();
        return config == null || config.basic == null ? "" : config.basic.clientId;
    }

    public String getAppId() {
        return loginConfig == null ? "" : loginConfig.getAppId();
    }

    /**
     * Starts the SDK of the phone's carrier: mobile, unicom and telecom phones each use their
     * carrier's SDK. Another carrier, or none, fails with 80103.
     */
    public void init(FlagState newUserConfirm, ValueHolder timeout, FailureCallback callback) {
        loginConfig = new LoginConfig(getClientId(), PaySdk.getInstance().getConfig().getGameKey(), newUserConfirm);
        Carrier carrier = Carrier.detect();
        String sdk = carrier == Carrier.Mobile ? "Cm" : carrier == Carrier.Unicom ? "Cu" : "Ct";
        loginProvider = carrier.createLoginHandler(sdk + carrier.name(), SERVICE);
        Logger.debugFormat("****** 1.1 Init %s%s, timeout %s", sdk, carrier, timeout.getValue());
        if (loginProvider == null) {
            callback.onFailure(80103L, ResourceUtils.getString(ResourceIds.m4399_login_error_not_init));
            return;
        }
        loginProvider.init(loginConfig, callback);
    }

    /**
     * Code 0 when a login can start now.
     */
    public void checkSupport(FailureCallback callback) {
        if (loginProvider == null) {
            callback.onFailure(80103L, ResourceUtils.getString(ResourceIds.m4399_login_error_not_init));
            return;
        }
        loginProvider.checkPreLogin(callback);
    }

    public AuthService getAuthService() {
        return authService;
    }

    public void showAuthPage(Activity activity, LoginCallback callback, PrivacyListener privacyListener,
                             AuthUiConfig uiConfig) {
        loginCallback = callback;
        if (loginProvider == null) {
            notifyFailure(callback, 80103L, ResourceUtils.getString(ResourceIds.m4399_login_error_not_init));
            return;
        }
        loginProvider.startLogin(activity, loginConfig, uiConfig, callback, privacyListener);
    }

    public void selectAccount(AccountItem item) {
        loginProvider.loginWithUsername(item.getUsername());
    }

    public LoginCallback getLoginCallback() {
        return loginCallback;
    }

    public LoginProvider getLoginProvider() {
        return loginProvider;
    }

    public ActivityTracker getActivityTracker() {
        return activityTracker;
    }

    /**
     * The carrier's auth page that is open now.
     */
    public static final class ActivityTracker {
        private WeakReference<Activity> page;

        public void track(Activity activity) {
            page = new WeakReference<>(activity);
        }
    }
}
