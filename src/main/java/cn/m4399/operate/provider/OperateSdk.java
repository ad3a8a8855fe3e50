/*
 * Process-wide singleton holding the SDK's shared state: account, device provider, init manager,
 * anti-cheat, session tracker and the current activity. initSdk must come first: it prepares
 * device info, then runs InitManager, and only on success creates the ActiveTimeTracker and
 * configures anti-cheat and the foreground cache, so getSession returns null until then. Most
 * other methods delegate to AccountManager or DeviceInfoProvider, and the network calls build POST
 * requests with device params and enqueue them asynchronously.
 */
package cn.m4399.operate.provider;

import android.app.Activity;
import android.content.Context;

import app.coupon.DelayedCoupons;
import app.cutout.CutoutHelper;
import app.gamebox.GameBoxManager;
import app.operate.AppHelper;
import app.operate.JsonMap;
import app.operate.Result;
import app.operate.ResultCallback;
import app.res.OperateErrorListener;
import app.res.PaySdk;
import app.store2.FileUtils;
import app.store2.PrefStore;
import cn.m4399.operate.account.AccountManager;
import cn.m4399.operate.account.OauthModel;
import cn.m4399.operate.anti.AntiManager;
import cn.m4399.operate.api.CloudGameCouponViewProvider;
import cn.m4399.operate.demo.OnlineDemoCallback;
import cn.m4399.operate.main.comment.CommentManager;
import cn.m4399.operate.support.network.Request;
import floatball.FabController;

import java.lang.ref.WeakReference;
import java.util.Observer;

/**
 * All shared data used by sdk is caching here,
 * including device info, game player user info etc.
 */
public final class OperateSdk {
    /**
     * Stripping the package prefix leaves "operate".
     */
    public static final String moduleName = "cn.m4399.operate".replace("cn.m4399.", "");
    /**
     * Created eagerly at class load, and field initialisers run in declaration order, so
     * deviceProvider exists before any InitTask reads it through getInstance.
     */
    private static final OperateSdk INSTANCE = new OperateSdk();
    private final InitManager initManager = new InitManager();
    final DeviceInfoProvider deviceProvider = new DeviceInfoProvider();
    private final AccountManager userStore = AccountManager.getInstance();
    private final FabController sessionCheck = new FabController(userStore);
    private final AntiManager antiCheat = new AntiManager();
    private final CutoutHelper metrics = new CutoutHelper();
    public ResultCallback<Void> finishCallback;
    public OperateSdk.ToggleFlag flag = new OperateSdk.ToggleFlag();
    public CommentManager commentProvider = new CommentManager();
    public CloudGameCouponViewProvider couponProvider = new CloudGameCouponViewProvider();
    /**
     * Held weakly so the SDK does not keep a finished activity alive.
     */
    private WeakReference<Activity> activityRef;
    private ResultCallback<Void> initCallback;
    private OperateErrorListener demoCallback;
    private DelayedCoupons statistics = null;
    private ActiveTimeTracker userSession;

    private OperateSdk() {
    }

    public static String getSdkVersion() {
        return "3.14.4".replace("-SNAPSHOT", "") + ".574";
    }

    public static OperateSdk getInstance() {
        return INSTANCE;
    }

    public final void setUser(UserModel userModel) {
        userStore.setUser(userModel);
    }

    /**
     * The body is the device JSON for the given uid plus refresh_token, source (the stored login
     * type or its default) and cloud_ext; the parsed OauthModel goes straight to the callback, and
     * no state is changed here.
     */
    public final void refreshLogin(String refreshToken, String uid, String cloudExt, final ResultCallback<OauthModel> callback) {
        Request request = Request.post();
        request.setUrl("https://api.example/openapiv2/oauth-getinfobyrefresh.html");
        JsonMap<String, String> uidParams = OperateSdk.getInstance().getUidParams(uid);
        uidParams.put("refresh_token", refreshToken);

        uidParams.put("source", PrefStore.getStringValue("key_login_type", "4399"));
        uidParams.put("cloud_ext", cloudExt);
        request.addBodyParams(uidParams);
        request.enqueueAs(OauthModel.class, callback);
    }

    /**
     * Sets the in-memory user directly and persists it to a file, whereas setUser goes through
     * AccountManager.setUser.
     */
    public final void saveUser(UserModel userModel) {
        userStore.user = userModel;
        FileUtils.saveObject(userModel);
    }

    public final void logout() {
        userStore.clearUser();
    }

    public final void setInitCallback(ResultCallback<Void> resultCallback) {
        initCallback = resultCallback;
    }

    public final void setDemoCallback(OnlineDemoCallback onlineDemoCallback) {
        demoCallback = onlineDemoCallback;
    }

    public final ActiveTimeTracker getSession() {
        return userSession;
    }

    public final String getUdid() {
        return deviceProvider.getUdid();
    }

    public final void setUdid(String udid) {
        deviceProvider.setUdid(udid);
    }

    /**
     * Never returns null; without a user it returns a new empty UserModel, so changes made to that
     * object are not kept.
     */
    public final UserModel getUser() {
        return userStore.user == null ? new UserModel() : userStore.user;
    }

    /**
     * Fails at once without a network call when there is no valid user; otherwise it posts
     * refresh=1 with the user's state, and UserModelCallback handles the response.
     */
    public final void fetchUserInfo(ResultCallback<UserModel> callback) {
        AccountManager accountFetcher = userStore;
        if (accountFetcher.user == null || !accountFetcher.user.isValid()) {
            callback.onResult(new Result(Result.FAILED));
        } else {
            Request request = Request.post();
            request.setUrl("https://api.example/openapiv2/oauth.html");
            JsonMap<String, String> uidParams = OperateSdk.getInstance().getDeviceParams();
            uidParams.put("refresh", "1");
            uidParams.put("state", OperateSdk.getInstance().getUser().state);
            request.addBodyParams(uidParams);
            request.enqueueAs(UserModel.class, new UserModelCallback(accountFetcher, callback));
        }
    }

    public final void addUserObserver(Observer observer) {
        userStore.addObserver(observer);
    }

    public final String getChannel() {
        return deviceProvider.getChannel();
    }

    public final ConfigModel getConfig() {
        return initManager.config;
    }

    public final void removeUserObserver(Observer observer) {
        userStore.deleteObserver(observer);
    }

    public final JsonMap<String, String> getDeviceParams() {
        return deviceProvider.getDeviceParams();
    }

    public final JsonMap<String, String> getUidParams(String uid) {
        return deviceProvider.getUidParams(uid);
    }

    public final void refreshDevice() {
        // Device info is built anew on every request.
    }

    public final String getDeviceInfo() {
        return deviceProvider.getUidParamsDefault();
    }

    public final String getDeviceId() {
        return deviceProvider.getDeviceId();
    }

    public final String getDeviceModel() {
        return deviceProvider.getDeviceModel();
    }

    public final Activity getCurrentActivity() {
        if (activityRef == null) {
            return null;
        }
        return activityRef.get();
    }

    /**
     * Non-Activity contexts are ignored, and the reference is replaced only for a different
     * activity or after the old one has been collected, since get() then returns null.
     */
    public final void setActivity(Context activity) {
        if ((activity instanceof Activity)) {
            if ((this.activityRef == null) || (activity != activityRef.get())) {
                activityRef = new WeakReference<>((Activity) activity);
            }
        }
    }

    public final AntiManager getAntiCheat() {
        return this.antiCheat;
    }

    public final FabController getSessionCheck() {
        return sessionCheck;
    }

    public final DelayedCoupons getStatistics() {
        return statistics;
    }

    public final ResultCallback<Void> getInitCallback() {
        return initCallback;
    }

    public final OperateErrorListener getDemoHandler() {
        return demoCallback;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Device: \n");
        sb.append(getDeviceInfo());
        sb.append("\n");
        sb.append(getUser().toString());
        return sb.toString();
    }

    public final void initSdk(Activity activity, final ResultCallback<Void> callback) {
        activityRef = new WeakReference<>(activity);
        // Device init must come before initManager.init, because the InitTask constructor builds
        // the conf-init body from the game version filled in here.
        deviceProvider.init();

        statistics = new DelayedCoupons();

        CutoutHelper.updateCutout();

        ResultCallback<ConfigModel> configCallback = new ResultCallback<ConfigModel>() {
            @Override
            public final void onResult(Result<ConfigModel> result) {
                // On failure none of the setup below runs, so getSession stays null.
                if (!result.isSuccess()) {
                    callback.onResult(new Result(result));
                    return;
                }


                final OperateSdk sdk = OperateSdk.this;
                PaySdk.getInstance().getConfig().getClass();

                sdk.antiCheat.init();
                GameBoxManager.prefetchRedirect();

                // Server-supplied timings: foregroundTime sets the foreground cache and
                // watcherTime configures the session tracker.
                final ConfigModel.StatisticsConfig statisticsConfig = result.getData().statistics;

                AppHelper.setForegroundCacheSeconds(statisticsConfig.foregroundTime);
                sdk.userSession = new ActiveTimeTracker(statisticsConfig.watcherTime);
                callback.onResult(Result.SUCCESS);
            }
        };
        initManager.init(activity, configCallback);

    }

    public final void login(Activity activity, ResultCallback<UserModel> callback) {
        userStore.loadUser(activity, callback);
    }

    /**
     * True when no tracker exists yet, or when the tracker reports foreground.
     */
    public final boolean isSessionExpired() {
        return (userSession == null || userSession.isForeground());
    }

    public final boolean isLogin() {
        return (userStore.user != null) && (userStore.user.isValid());
    }

    public final long getLastLoginTime() {
        return userStore.lastUpdateTime;
    }

    public final void resetAgreement() {
        AntiFraudProvider.initSmSdk();
    }

    /**
     * Starts enabled; disable is one-way, because no method re-enables it.
     */
    public static final class ToggleFlag {
        private boolean enabled = true;

        public final void disable() {
            enabled = false;
        }

        public final boolean isEnabled() {
            return enabled;
        }
    }
}
