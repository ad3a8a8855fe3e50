/*
 * Bridges a WebView-based user center page to native code: page script calls the annotated methods
 * on a WebView background thread, never the UI thread. Query methods answer at once with JSON
 * strings about the user, game, device and SDK layout. Action methods mostly hop to the UI thread
 * through the shared activity to open dialogs, fragments or settings, and report back to the page
 * through alWebView calls such as opeApi.personalSettingLayoutRefresh. The face-verify path runs
 * faceVerify, then fVStatusHandle, then setOnClick, where each button's func string picks the
 * follow-up action. The five fields set in the constructor are the only state the methods share.
 */
package cn.m4399.operate.extension.index;

import app.operate.ActivityHelper;
import app.operate.AppChecks;
import app.operate.AppHelper;
import app.operate.Logger;
import app.operate.NetworkUtils;
import app.operate.Result;
import app.operate.ResultCallback;
import app.operate.ResourceUtils;
import app.operate.SdkContext;
import app.gamebox.ActionLauncher;
import app.gamebox.GameBoxLauncher;
import app.gamebox.GameBoxManager;
import app.nav.HtmlImageDialog;
import app.protocol.EaDemoActions;
import app.recharge.RechargeManager;
import app.res.IdRes;
import app.res.PaySdk;
import app.res.ResourceIds;
import app.res.UserInfo;
import app.store2.PrefStore;
import app.coupon.DelayedCoupons;
import event.ClickEventTracker;
import floatball.FabController;
import floatball.ShakeDetector;
import operate.init.OperateInit;
import pay.config.PayConfig;
import ui.verify.FaceVerifyDialog;
import ui.verify.FaceVerifyInfo;
import ui.verify.FaceVerifyRequest;
import pelnoto.ChangePasswordDialog;
import pelnoto.PelnoTo;
import faceauth.HashUtils;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.webkit.JavascriptInterface;

import cn.m4399.operate.account.AccountFlow;
import cn.m4399.operate.account.LoginResultChecker;
import cn.m4399.operate.component.HtmlFullScreenFragment54;
import cn.m4399.operate.component.OperateActivity;
import cn.m4399.operate.extension.ics.CustomerServiceFragment;
import cn.m4399.operate.extension.person.BindPhoneDialog;
import cn.m4399.operate.extension.person.CancelAccountHtmlDialog;
import cn.m4399.operate.extension.person.NewBindIdCardFragment;
import cn.m4399.operate.main.authenticate.AuthFlowLoader;
import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.provider.UserModel;
import cn.m4399.operate.recharge.coupon.CouponDialog;
import cn.m4399.operate.support.app.AbsActivity;
import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.MessageDialog;
import cn.m4399.operate.support.app.ProgressDialog2;
import cn.m4399.operate.support.component.webview.AlWebView;
import cn.m4399.operate.support.network.HttpsConfig;
import cn.m4399.operate.support.network.RequestHeaders;
import cn.m4399.operate.video.record.container.RecordManager;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class UserCenterJsInterface {
    /**
     * Host activity: used to post work with runOnUiThread and as the context for every dialog,
     * fragment and launcher opened here.
     */
    private final Activity activity;
    /**
     * The page this bridge serves; native results are pushed back into it with callJs or
     * executeJs.
     */
    private final AlWebView alWebView;
    /**
     * Container of the page: sdk() checks whether it is a CouponDialog, hidePlaceholder looks up a
     * view inside it, and openNewWindow does nothing unless it is non-null and showing.
     */
    private final Dialog dialog;
    /**
     * Opaque value passed straight through to the page as the "cid" key of sdk().
     */
    private final String cid;
    /**
     * Told SUCCESS each time the page calls hidePlaceholder.
     */
    private final ResultCallback<Void> listener;

    /**
     * Stores the five references as given; nothing is validated, so null arguments only fail later
     * in the methods that use them.
     */
    public UserCenterJsInterface(Activity activity,
            AlWebView alWebView,
            Dialog dialog,
            String cid,
            ResultCallback<Void> listener) {
        this.activity = activity;
        this.alWebView = alWebView;
        this.dialog = dialog;
        this.cid = cid;
        this.listener = listener;
    }

    /**
     * Merges the page's coupon delay map into the local store, then returns the whole store. Keys
     * are stored with the current uid and a dash prefixed, and that prefix is stripped from the
     * returned text. Example: uid 123 and input {"a":30} stores "123-a" = 30 and returns {"a":30}.
     * Entries saved under another uid keep their prefix in the reply. Input that is not a JSON
     * object, or a value that is not an int, throws JSONException back to the page.
     */
    @JavascriptInterface
    public String sync(String json) throws JSONException {
        DelayedCoupons stat = OperateSdk.getInstance().getStatistics();

        // Write js coupon delays to local.
        JSONObject delays = new JSONObject(json);
        for (Iterator<String> it = delays.keys(); it.hasNext(); ) {
            String uniq = it.next();
            // The uid is read again for each key, so every entry in one call is filed under the
            // same user only as long as the login does not change mid-loop.
            stat.getDelays().put(OperateSdk.getInstance().getUser().uid + "-" + uniq,
                    delays.getInt(uniq));
            // Runs once per key after that key's put, so an empty input object never calls
            // restore().
            stat.restore();
        }

        // Return all local coupon delays.
        return stat.getDelays()
                .toString()
                .replaceAll(OperateSdk.getInstance().getUser().uid + "-", "");
    }

    /**
     * Serializes a snapshot of the current UserModel; accountType comes from preferences and falls
     * back to the default given in the call when none is saved.
     */
    @JavascriptInterface
    public String user() throws JSONException {
        UserModel user = OperateSdk.getInstance().getUser();
        return new JSONStringer().object()
                .key("uid")
                .value(user.uid)
                .key("accessToken")
                .value(user.accessToken)
                .key("state")
                .value(user.state)
                .key("avatar")
                .value(user.avatar)
                .key("nick")
                .value(user.nick)
                .key("name")
                .value(user.name)
                .key("server")
                .value(user.server)
                .key("accountType")
                .value(PrefStore.getStringValue("key_login_type", "4399"))
                .key("vipLevel")
                .value(user.level)
                .endObject()
                .toString();
    }

    /**
     * Describes the running game for the page; "union" is an empty string when there is no current
     * recharge order, and every other value is read from the SDK configs.
     */
    @JavascriptInterface
    public String game() throws JSONException {
        PayConfig pay = RechargeManager.getInstance().getCurrentOrder();
        return new JSONStringer().object()
                .key("union")
                .value(pay == null ? "" : pay.gameUnion)
                .key("key")
                .value(PaySdk.getInstance().getConfig().getGameKey())
                .key("gameName")
                .value(OperateSdk.getInstance().getConfig().basic.name)
                .key("pkgName")
                .value(SdkContext.getContext().getPackageName())
                .key("clientId")
                .value(OperateSdk.getInstance().getConfig().basic.clientId)
                .key("boxId")
                .value(OperateSdk.getInstance().getConfig().gamebox.boxId)
                .key("forumId")
                .value(OperateSdk.getInstance().getConfig().gamebox.forumsId)
                .key("circleId")
                .value(OperateSdk.getInstance().getConfig().gamebox.circleId)
                .key("orientation")
                .value(PaySdk.getInstance().getConfig().getOrientation())
                .key("team")
                .value(OperateSdk.getInstance().getConfig().basic.team)
                .endObject()
                .toString();
    }

    /**
     * Reports model, SDK version string, API level and the current network type, all read at call
     * time.
     */
    @JavascriptInterface
    public String device() throws JSONException {
        return new JSONStringer().object()
                .key("model")
                .value(Build.MODEL)
                .key("version")
                .value(NetworkUtils.version)
                .key("api")
                .value(Build.VERSION.SDK_INT)
                .key("network")
                .value(NetworkUtils.getNetworkType())
                .endObject()
                .toString();
    }

    /**
     * The "versionCode" key is opened before the package lookup and its value is written
     * afterwards, because JSONStringer needs each key followed by exactly one value. -1 is sent
     * when the package info is null, for example when that package is not installed.
     */
    @JavascriptInterface
    public String gameBox() throws JSONException {
        JSONStringer stringer = new JSONStringer().object()
                .key("installed")
                .value(AppChecks.isMainAppInstalled())
                .key("udid")
                .value(OperateSdk.getInstance().getUdid())
                .key("versionName")
                .value(AppHelper.loadGameVersionName())
                .key("versionCode");
        PackageInfo info = AppHelper.getPackageInfo("com.m4399.gamecenter");
        return stringer
                .value(info == null ? -1L : info.versionCode)
                .endObject()
                .toString();
    }

    /**
     * Builds the launch parameters for the page, including panel geometry. goiSize and goiY are
     * the close-button width and height in pixels: 64 dp and 20 dp in portrait, 16 dp and 48 dp in
     * landscape. The builder is filled across several statements, so every key() must be followed
     * by its value() before the next key, or JSONStringer throws.
     */
    @JavascriptInterface
    public String sdk() throws JSONException {
        boolean isPortrait = FabController.isPortrait();

        int goiSize = ResourceUtils.dpToPx(isPortrait ? 64 : 16),
                goiY = ResourceUtils.dpToPx(isPortrait ? 20 : 48);

        JSONStringer parameters =
                new JSONStringer().object()
                        .key("isPortrait")
                        .value(isPortrait)
                        .key("source")
                        .value(
                                ResourceUtils.getString(
                                        dialog instanceof CouponDialog
                                                ? ResourceIds.m4399_ope_could_game_coupon_pay
                                                : ResourceIds.m4399_ope_could_game_coupon_general))
                        .key("device")
                        .value(OperateSdk.getInstance().getDeviceInfo())
                        .key("env");
        OperateSdk.getInstance().refreshDevice();
        parameters
                .value("")
                .key("versionName")
                .value(AppHelper.getVersionName())
                .key("versionCode")
                .value(AppHelper.getVersionCode())
                .key("ua")
                .value(RequestHeaders.getUserAgent())
                .key("screenRecordSupport")
                .value(
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                                && NetworkUtils.sdkInt >= 21)
                .key("cid")
                .value(cid);
        // Layout keys are added only on API 23 and above; on older devices the page gets no width,
        // height, mainWidth, viceWidth, closeWidth or closeHeight keys.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            parameters.key("width");
            dialog.getWindow();
            parameters
                    .value(
                            ResourceUtils.pxToDp(NotchHelper.getLayoutValue("width") * 2)
                                    - ResourceUtils.pxToDp(goiSize * 2))
                    .key("height");
            dialog.getWindow();
            parameters
                    .value(ResourceUtils.pxToDp(NotchHelper.getLayoutValue("height") * 2))
                    .key("mainWidth");
            dialog.getWindow();
            parameters
                    .value(ResourceUtils.pxToDp(NotchHelper.getLayoutValue("left") * 2))
                    .key("viceWidth");
            dialog.getWindow();
            parameters
                    .value(
                            ResourceUtils.pxToDp(NotchHelper.getLayoutValue("viceWidth") * 2)
                                    - ResourceUtils.pxToDp(goiSize * 2))
                    .key("closeWidth")
                    .value(ResourceUtils.pxToDp(goiSize * 2))
                    .key("closeHeight")
                    .value(ResourceUtils.pxToDp(goiY * 2));
        }
        return parameters.endObject().toString();
    }

    /**
     * Runs on the UI thread: notifies the listener first, then hides the placeholder if the
     * container has one; a missing placeholder view is skipped without error.
     */
    @JavascriptInterface
    public void hidePlaceholder() {
        activity.runOnUiThread(
                () -> {
                    listener.onResult(Result.SUCCESS);
                    View placeholder = dialog.findViewById(IdRes.m4399_ope_id_placeholder_parent);
                    if (placeholder != null) {
                        placeholder.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Answers on the calling bridge thread without posting to the UI thread.
     */
    @JavascriptInterface
    public boolean getShowSphere() {
        return OperateSdk.getInstance().getSessionCheck().isShowingPopup();
    }

    /**
     * Posted to the UI thread because showMessage may change visible views.
     */
    @JavascriptInterface
    public void setShowSphere(boolean show, String content) {
        activity.runOnUiThread(
                () -> OperateSdk.getInstance().getSessionCheck().showMessage(show, content));
    }

    /**
     * Returns synchronously whatever the shared HTTP client resolves for the URL.
     */
    @JavascriptInterface
    public String lookupUrl(String url) {
        return HttpsConfig.getHttpClient().resolveUrl(url);
    }

    /**
     * The client's method takes the port before the domain, so the page's arguments are passed in
     * swapped order.
     */
    @JavascriptInterface
    public void reportDomain(String domain, int port) {
        HttpsConfig.getHttpClient().reportNetworkError(port, domain);
    }

    /**
     * Uses the login flow (request code 22) when the main app is installed or the login config's
     * switched flag is off, and shows only a toast on failure. Only when the app is missing and
     * switched is on does it start the game box download, using the configured switch text. The
     * login branch is called directly on the bridge thread; only the download branch is posted.
     */
    @JavascriptInterface
    public void switchAccount() {
        if (AppChecks.isMainAppInstalled() || !OperateSdk.getInstance().getConfig().login.switched) {
            AccountFlow.loginWithCallback(
                activity, 22, result -> {
                if (!result.isSuccess()) {
                    ActivityHelper.showToastText(result.getMessage());
                }
            }
            );
            
        } else {
            activity.runOnUiThread(
                () -> GameBoxManager.startDownloadFromSource(
                        ResourceIds.m4399_ope_game_box_from_switch,
                        activity,
                        GameBoxManager.getConfig().switchText));
        }
    }

    /**
     * Asks the server for face-verify dialog content for the given status in the "setting" scene,
     * then builds and shows the dialog. Each of its buttons (primary, secondary, change account)
     * forwards its own func and orderNo to setOnClick. The doubt link opens the customer service
     * page full screen at info.link.url.
     */
    private void fVStatusHandle(String status) {
        FaceVerifyRequest.query(
                null,
                status,
                "setting",
                result -> {
                    FaceVerifyInfo info = result.getData();
                    FaceVerifyDialog faceVerifyDialog =
                            new FaceVerifyDialog(
                                    activity,
                                    info,
                                    (dialog, which) ->
                                            setOnClick(
                                                    activity,
                                                    (FaceVerifyDialog) dialog,
                                                    info.primaryButton.func,
                                                    info.primaryButton.orderNo),
                                    (dialog, which) ->
                                            setOnClick(
                                                    activity,
                                                    (FaceVerifyDialog) dialog,
                                                    info.secondaryButton.func,
                                                    info.secondaryButton.orderNo));
                    faceVerifyDialog.setAccountListener(
                            v ->
                                    setOnClick(
                                            activity,
                                            faceVerifyDialog,
                                            info.changeAccountButton.func,
                                            info.changeAccountButton.orderNo));
                    faceVerifyDialog.setDoubtListener(
                            v -> {
                                HtmlFullScreenFragment54.Launcher builder =
                                        new HtmlFullScreenFragment54.Launcher();
                                builder.setFragmentClass(CustomerServiceFragment.class);
                                builder.setTitleRes(ResourceIds.m4399_ope_index_customer_service_web_title);
                                builder.setUrl(info.link.url);
                                builder.showFullscreen(activity);
                            });
                    // Hides the floating ball under the FV trigger when the dialog appears;
                    // exitPopupHandle shows it again under the same trigger.
                    faceVerifyDialog.setOnShowListener(
                            dialog ->
                                    OperateSdk.getInstance()
                                            .getSessionCheck()
                                            .hideFor(FabController.FabTrigger.FV));
                    faceVerifyDialog.show();
                });
    }

    /**
     * Dispatches a face-verify button by its func string; an unknown func does nothing. Because
     * this is a string switch, a null func throws NullPointerException.
     */
    private void setOnClick(Activity activity, Dialog dialog, String func, String orderNo) {
        switch (func) {
            case "go_to_gamebox":
                // Opens the game box forums on the SDK's current activity, not the activity
                // argument.
                GameBoxLauncher launcher = new GameBoxLauncher();
                launcher.setTraceFromId(ResourceIds.m4399_ope_game_box_from_index);
                launcher.openForums();
                launcher.launchOnUiThread(OperateSdk.getInstance().getCurrentActivity());
                break;

            case "exit_popup":
                exitPopupHandle(activity, dialog);
                break;

            // Dismisses the dialog and destroys anti-cheat before exiting, since the process ends
            // right after.
            case "kill_process":
                dialog.dismiss();
                OperateSdk.getInstance().getAntiCheat().destroy();
                AppHelper.exitProcess(OperateSdk.getInstance().getCurrentActivity());
                break;
            case "fv_exit_popup":
                dialog.dismiss();
                alWebView.callJs("opeApi.personalSettingLayoutRefresh");
                break;
            case "switch_account":
                switchAccount(activity, dialog);
                break;
            // Clears the init result with an empty UserInfo, resets the demo actions, then
            // dismisses, destroys anti-cheat and closes the user center.
            case "exit_game":
                OperateInit.setInitResult(false, new UserInfo());
                EaDemoActions.reset();
                dialog.dismiss();
                OperateSdk.getInstance().getAntiCheat().destroy();
                NotchHelper.closeUserCenter(activity);
                break;
            // Starts a new verification for the same order, then dismisses the current dialog.
            case "face_detect":
                faceVerify(orderNo);
                dialog.dismiss();
            default:
                break;
        }
    }

    /**
     * Whatever the bind result is, the callback refreshes the page's personal settings layout.
     */
    @JavascriptInterface
    public void bindIdCardClick(String name, String idcard) {
        activity.runOnUiThread(
                () -> {
                    final ResultCallback<Void> listener = r -> alWebView.callJs("opeApi.personalSettingLayoutRefresh");
                    NewBindIdCardFragment.openBindIdCard(activity, name, idcard, listener);
                });
    }

    /**
     * The JSON is parsed on the bridge thread, so malformed input throws back to the page before
     * anything is posted. A missing serviceUrl becomes an empty string, and a missing config
     * becomes null.
     */
    @JavascriptInterface
    public void serviceClick(String result) throws JSONException {
        JSONObject json = new JSONObject(result);
        activity.runOnUiThread(
                () -> {
                    HtmlFullScreenFragment54 htmlFullScreenFragment = new HtmlFullScreenFragment54();
                    htmlFullScreenFragment.openCustomerService(
                            activity, json.optString("serviceUrl"), json.optJSONObject("config"));
                });
    }

    /**
     * ChangePasswordDialog takes the URL before the title, unlike CancelAccountHtmlDialog below.
     */
    @JavascriptInterface
    public void changePasswordClick(String title, String url, boolean showClose) {
        activity.runOnUiThread(
                () -> new ChangePasswordDialog(activity, url, title, showClose).show());
    }

    @JavascriptInterface
    public void cancelAccountClick(String title, String url, boolean showClose) {
        activity.runOnUiThread(
                () -> new CancelAccountHtmlDialog(activity, title, url, showClose).show());
    }

    /**
     * Parsed and launched directly on the bridge thread, without posting to the UI thread.
     */
    @JavascriptInterface
    public void performAction(String json) throws JSONException {
        JSONObject config = new JSONObject(json);
        ActionLauncher.ActionConfig actionConfig = new ActionLauncher.ActionConfig();
        actionConfig.parse(config);
        ActionLauncher.startCloudAction(activity, actionConfig);
    }

    /**
     * The local dialog shadows the field. The page layout is refreshed on dismiss only when the
     * dialog's resultCode is 1 or 2; any other code leaves the page unchanged.
     */
    @JavascriptInterface
    public void bindPhoneClick(String phone, String title, boolean hasCloseBtn) {
        activity.runOnUiThread(
                () -> {
                    BindPhoneDialog dialog =
                            new BindPhoneDialog(activity, phone, title, hasCloseBtn);
                    dialog.setOnDismissListener(
                            v -> {
                                if (dialog.resultCode == 1 || dialog.resultCode == 2) {
                                    alWebView.callJs("opeApi.personalSettingLayoutRefresh");
                                }
                            });
                    dialog.show();
                });
    }

    /**
     * Shows a progress dialog while anti-cheat info is fetched for the current user. A retryable
     * error leaves the popup open and only shows the message. Otherwise it dismisses the popup,
     * refreshes the page, logs the user out if the result carries the logged-in code, and restores
     * the floating ball hidden by fVStatusHandle. Anti-cheat state is reset last.
     */
    private void exitPopupHandle(Activity context, DialogInterface dialog) {
        ProgressDialog2 progress = ProgressDialog2.show(context, ResourceIds.m4399_ope_loading);
        OperateSdk.getInstance()
                .getAntiCheat()
                .fetchAntiInfo(
                        OperateSdk.getInstance().getUser(),
                        true,
                        false,
                        result -> {
                            progress.dismiss();
                            if (LoginResultChecker.isRetryableError(result)) {
                                ActivityHelper.showToastText(result.getMessage());
                                return;
                            }
                            dialog.dismiss();
                            alWebView.callJs("opeApi.personalSettingLayoutRefresh");
                            if (LoginResultChecker.isLoggedInCode(result)) {
                                LoginResultChecker.logoutUser();
                            }
                            OperateSdk.getInstance()
                                    .getSessionCheck()
                                    .showFor(FabController.FabTrigger.FV);
                            OperateSdk.getInstance().getAntiCheat().reset();
                        });
    }

    /**
     * Passes the tag and body through unchanged, on the bridge thread.
     */
    @JavascriptInterface
    public void forwardEvent(int eventTag, String eventBody) {
        ClickEventTracker.postEvent(eventTag, eventBody);
    }

    /**
     * Launches OperateActivity hosting the fullscreen video fragment, with the URL passed as the
     * VIDEO_URL string extra.
     */
    @JavascriptInterface
    public void openFullscreenVideo(final String videoUrl) {
        activity.runOnUiThread(
                () -> {
                    AbsActivity.ActivityLauncher launcher =
                            AbsActivity.launcher(activity, OperateActivity.class);
                    launcher.setEntryFragment(CompatibilityFullscreenVideoFragment.class);
                    launcher.putString("VIDEO_URL", videoUrl);
                    launcher.launch();
                });
    }

    /**
     * Gives the image dialog the page's currently loaded URL together with the image URL.
     */
    @JavascriptInterface
    public void openFullscreenImg(final String imgUrl) {
        activity.runOnUiThread(
            () ->
                new HtmlImageDialog(activity, alWebView.getLoadedUrl(), imgUrl).show());
    }

    /**
     * Shows a confirmation dialog. The negative button, labelled logout, logs out, dismisses and
     * closes the user center. The positive button only cancels.
     */
    @JavascriptInterface
    public void logoutClick() {
        activity.runOnUiThread(
                () -> {
                    AbsDialog.DialogParams params = new AbsDialog.DialogParams();
                    params.setNegativeButton(
                            ResourceIds.m4399_ope_uc_action_logout,
                            (dlg, whichButton) -> {
                                AccountFlow.logout(true);
                                dlg.dismiss();
                                NotchHelper.closeUserCenter(activity);
                            });
                    params.setIconRes(ResourceIds.m4399_ope_uc_logout_warning_msg);
                    params.setPositiveButton(
                            ResourceIds.m4399_action_cancel,
                            (dlg, which) -> dlg.dismiss());
                    new MessageDialog(activity, params).show();
                });
    }

    @JavascriptInterface
    public void hideWindow() {
        // Posted because closing the user center touches views.
        activity.runOnUiThread(() -> NotchHelper.closeUserCenter(activity));
    }

    /**
     * Sends only the "toast" field of the JSON (empty if absent) to the error handler with code
     * 606, on the SDK's current activity rather than the host activity.
     */
    @JavascriptInterface
    public void kickOut(String msg) throws JSONException {
        JSONObject json = new JSONObject(msg);
        AccountFlow.showErrorIfNeeded(606, OperateSdk.getInstance().getCurrentActivity(), json.optString("toast"));
    }

    /**
     * Parsed before posting, so malformed JSON throws on the bridge thread. The close button shows
     * only when "btn_x" is a JSON object. Only the first button is used: its "name" and the
     * "value" of the first entry in its "url" array. With no buttons both stay empty strings.
     */
    @JavascriptInterface
    public void bindPhone(String json) throws JSONException {
        final JSONObject params = new JSONObject(json);
        activity.runOnUiThread(
                () -> {
                    String title = params.optString("title"),
                            content = params.optString("content"),
                            btnText = "",
                            btnUrl = "";

                    boolean showClose = params.optJSONObject("btn_x") == null ? false : true;

                    JSONArray btnArr = params.optJSONArray("buttons");
                    if (btnArr != null && btnArr.optJSONObject(0) != null) {
                        JSONObject btnJson = btnArr.optJSONObject(0);
                        btnText = btnJson.optString("name", "");
                        JSONArray urlArr = btnJson.optJSONArray("url");
                        btnUrl = urlArr == null ? "" : urlArr.optJSONObject(0).optString("value");
                    }
                    new CouponVerifyDialog(
                                    activity,
                                    title,
                                    content,
                                    btnText,
                                    btnUrl,
                                    showClose,
                                    result ->
                                            alWebView.executeJs(
                                                    "javascript:window.frames['couponIframe'].frameElement.contentWindow.opeApi.onBindPhoneSuccess()"))
                            .show();
                });
    }

    /**
     * callback is the name of a page function; it receives the auth code and message once the flow
     * reports back.
     */
    @JavascriptInterface
    public void authenticate(String callback) {
        activity.runOnUiThread(
                () ->
                        new AuthFlowLoader()
                                .requestAuth(
                                        activity,
                                        (code, message) -> {
                                            alWebView.callJs(callback, code, message);
                                        }));
    }

    @JavascriptInterface
    public void actionSettings() {
        // Opens the system Settings screen from the host activity.
        activity.runOnUiThread(() -> activity.startActivity(new Intent(Settings.ACTION_SETTINGS)));
    }

    /**
     * The JSON is parsed before posting, but the showing-check runs on the UI thread when the task
     * executes. A missing flag reads as false, meaning no navigation bar and no close button.
     */
    @JavascriptInterface
    public void openNewWindow(String body) throws JSONException {
        JSONObject params = new JSONObject(body);
        activity.runOnUiThread(
                () -> {
                    if (dialog == null || !dialog.isShowing()) {
                        return;
                    }
                    String title = params.optString("title"), url = params.optString("url");
                    boolean showNavBar = params.optBoolean("showNavigationBar"),
                            hasCloseButton = params.optBoolean("closeVisibility");
                    // Closes any current secondary window before opening the new one.
                    NotchHelper.closeVice(activity);
                    if (showNavBar) {
                        AbsDialog.DialogParams navParams = new AbsDialog.DialogParams();
                        // The title is used only when a navigation bar is requested; otherwise the
                        // window opens without it.
                        navParams.setMessage(title);
                        new PelnoTo(
                                        activity,
                                        url,
                                        navParams,
                                        hasCloseButton)
                                .show();
                    } else {
                        new PelnoTo(activity, url, hasCloseButton).show();
                    }
                });
    }

    @JavascriptInterface
    public void closeNewWindow() {
        // Closes the secondary window opened by openNewWindow.
        activity.runOnUiThread(() -> NotchHelper.closeVice(activity));
    }

    @JavascriptInterface
    public boolean supportSensor() {
        // Answers synchronously on the bridge thread.
        return ShakeDetector.isAvailable();
    }

    @JavascriptInterface
    public void log(String tag, String content) {
        // Writes both strings to the debug log as "tag, content".
        Logger.debugFormat("%s, %s", tag, content);
    }

    /**
     * Requests recording permission only on API 21+ and only when the recorder can start; in any
     * other case the call does nothing and the page gets no reply.
     */
    @JavascriptInterface
    public void screenRecordAct() {
        activity.runOnUiThread(
                () -> {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if (RecordManager.getInstance().canStartRecording()) {
                            RecordManager.getInstance().requestPermission(activity);
                        }
                    }
                });
    }

    /**
     * Shows a progress dialog while verifying the user's face for the given order with the game
     * key and uid. Code 184 only shows the message as a toast. Any other code maps 200 to
     * "success", 201 to "limit" and anything else to "fail" (e.g. 500 gives "fail"), and that
     * status then opens the result dialog.
     */
    @JavascriptInterface
    public void faceVerify(String orderNo) {
        activity.runOnUiThread(
                () -> {
                    ProgressDialog2 progress =
                            ProgressDialog2.show(activity, ResourceIds.m4399_ope_loading);
                    HashUtils.verifyFace(
                            activity,
                            OperateSdk.getInstance().getConfig().gameKey,
                            OperateSdk.getInstance().getUser().uid,
                            orderNo,
                            (code, message) -> {
                                progress.dismiss();
                                if (code == 184) {
                                    ActivityHelper.showToastText(message);
                                    return;
                                }
                                String status =
                                        code == 200 ? "success" : code == 201 ? "limit" : "fail";
                                fVStatusHandle(status);
                            });
                });
    }
    /**
     * Login flow with request code 25, started from a face-verify button. On success it dismisses
     * that dialog and refreshes the page; on failure it shows the message and leaves the dialog
     * open.
     */
    private void switchAccount(Activity activity, DialogInterface dialog) {
        AccountFlow.loginWithCallback(
                activity,
                25,
                response -> {
                    if (response.isSuccess()) {
                        dialog.dismiss();
                        alWebView.callJs("opeApi.personalSettingLayoutRefresh");
                    } else {
                        ActivityHelper.showToastText(response.getMessage());
                    }
                });
    }

}
