package app.protocol;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import app.event.EventTracker;
import app.gamebox.ActionLauncher;
import app.launch.AppLaunchTracker;
import app.operate.ActivityHelper;
import app.operate.Result;
import app.operate.ResultCallback;
import app.giftcode.GiftCodeChecker;
import app.res.OperateConfig;
import app.res.OperateErrorListener;
import app.res.PaySdk;
import app.res.UpgradeInfo;
import cn.m4399.operate.account.AccountFlow;
import cn.m4399.operate.demo.MainActivity;
import cn.m4399.operate.demo.OnlineDemoCallback;
import cn.m4399.operate.main.authenticate.AuthFlowLoader;
import cn.m4399.operate.main.upgrade.UpgradeActions;
import cn.m4399.operate.main.upgrade.UpgradeModel;
import cn.m4399.operate.provider.OperateSdk;
import operate.init.OperateInit;
import user.User;
import util.HashUtils;

/**
 * The SDK's flows that PaySdk and the game start: the SDK start after the game protocol, the exit
 * dialog, the jumps to other apps.
 */
public final class EaDemoActions {
    private static final EaDemoActions INSTANCE = new EaDemoActions();

    private EaDemoActions() {
    }

    /**
     * Whether the SDK start has finished.
     */
    public static boolean isProtocolEnabled() {
        return OperateInit.isInitialized();
    }

    /**
     * Starts the SDK with the config; the result goes to PaySdk's status listener, which PaySdk
     * stored before calling this.
     */
    public static void startProtocol(Activity activity, OperateConfig config, PaySdk.PayStatusListener listener) {
        OperateInit.init(activity, config);
    }

    /**
     * Shows the exit dialog; the callback hears true when the player quits.
     */
    public static void requestExit(Activity activity, PaySdk.SimpleCallback callback) {
        QuitDialogs.showExitDialog(activity, callback);
    }

    /**
     * Ends the player's session when a popup sends the player out of the game: the user is logged
     * out, and the game hears it through the status listener.
     */
    public static void reset() {
        AccountFlow.logout(false);
    }

    /**
     * Runs the authenticate flow for the current user; the listener hears its result code (50
     * passed, 53 skipped, 54 auditing, 55 cancelled, 57 failed) and message.
     */
    public static void login(FragmentActivity activity, OperateErrorListener listener) {
        new AuthFlowLoader().requestAuth(activity, listener);
    }

    /**
     * The game services' session: the signed-in user's uid and state. A role key is bound to the
     * uid, so the signature key is the uid too.
     */
    public static EaDemoActions getInstance() {
        return INSTANCE;
    }

    public String getUid() {
        return OperateSdk.getInstance().getUser().uid;
    }

    public String getState() {
        return OperateSdk.getInstance().getUser().state;
    }

    public String getSignatureKey() {
        return getUid();
    }

    /**
     * The signed-in user as the demo's User: account is the state, nickname the uid.
     */
    public static User currentUser() {
        return new User(getInstance().getState(), getInstance().getUid());
    }

    /**
     * Whether the game services can be called: the SDK start has finished.
     */
    public static boolean isAvailable() {
        return OperateInit.isInitialized();
    }

    public static boolean isEnabled() {
        return OperateInit.isInitialized();
    }

    /**
     * The EA page's menu: fetches the page that the code names, as SdkApi.runCommand does.
     */
    public static void openPage(String code, OperateErrorListener listener) {
        ActionLauncher.fetchActionConfig(code, listener);
    }

    /**
     * The EA page's cancel button: the player's session ends, as reset does.
     */
    public static void cancel(FragmentActivity activity) {
        reset();
    }

    /**
     * The EA page's register button: the exclusive edition's activation when the config asks for
     * it; its outcome is shown.
     */
    public static void register(FragmentActivity activity) {
        AppLaunchTracker.getInstance().requestPrivacyCheck(activity, new ResultCallback<Void>() {
            @Override
            public void onResult(Result<Void> result) {
                ActivityHelper.showToastText(result.getMessage());
            }
        });
    }

    /**
     * The EA pages' account forms (EA mode 1): registered and verified straight away, without the
     * launch tracker's switch.
     */
    public static void register(String account, String password, OperateErrorListener listener) {
        EventTracker.track(account, password, listener);
    }

    public static void observe(String account, String password, OperateErrorListener listener) {
        GiftCodeChecker.checkGiftCode(account, password, listener);
    }

    public static void verifyPrimary(String account, String password, OperateErrorListener listener) {
        GiftCodeChecker.checkGiftCode(account, password, listener);
    }

    public static void verifySecondary(String account, String password, OperateErrorListener listener) {
        EventTracker.track(account, password, listener);
    }

    public static void runWithCallback(FragmentActivity activity, OnlineDemoCallback callback) {
        ActionLauncher.jumpToWeibo(activity, callback);
    }

    public static void start(FragmentActivity activity, OnlineDemoCallback callback) {
        ActionLauncher.jumpToWechat((MainActivity) activity, callback);
    }

    /**
     * Asks the server for a newer version of the game; the callback finishes with the upgrade.
     */
    public static void checkUpdate(FragmentActivity activity, HashUtils callback) {
        UpgradeActions.check(callback);
    }

    /**
     * Downloads the upgrade that checkUpdate found, reporting progress to the callback.
     */
    public static void downloadUpgrade(UpgradeInfo upgrade, HashUtils callback) {
        UpgradeActions.download(callback, (UpgradeModel) upgrade);
    }

    /**
     * Hands the downloaded upgrade to the system installer (merging a patch first).
     */
    public static void installUpgrade(UpgradeInfo upgrade, HashUtils callback) {
        UpgradeActions.install(callback, (UpgradeModel) upgrade);
    }
}
