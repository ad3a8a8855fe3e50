/*
 * Builds the coupon web view used during cloud-game play. createView inflates a web layout,
 * attaches a JavaScript bridge named "opeNativeApi", and loads the coupon entry URL from the SDK
 * config, with WebErrorHandler as the load listener. Through the bridge the page can read device,
 * game, box, SDK and user data as JSON strings, push user and delay data back, start actions, and
 * report a kick-out. It can also ask for a phone-binding dialog whose confirm button reports to
 * the verify listener. errorView is shared with WebErrorHandler, which creates it lazily.
 */
package cn.m4399.operate.api;

import app.coupon.DelayedCoupons;
import app.gamebox.ActionLauncher;
import app.operate.AppChecks;
import app.operate.AppHelper;
import app.operate.NetworkUtils;
import app.operate.ResourceUtils;
import app.operate.SdkContext;
import app.recharge.RechargeManager;
import app.res.ColorRes;
import app.res.DimenRes;
import app.res.IdRes;
import app.res.LayoutIds;
import app.res.OperateConfig;
import app.res.OperateErrorListener;
import app.res.PaySdk;
import app.res.ResourceIds;
import pay.config.PayConfig;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.PackageInfo;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Button;

import cn.m4399.operate.component.AlignTextView;
import cn.m4399.operate.extension.index.NotchHelper;
import cn.m4399.operate.provider.ConfigModel;
import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.provider.UserModel;
import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.component.webview.AlWebView;
import cn.m4399.operate.support.network.RequestHeaders;
import cn.m4399.operate.video.record.container.RecordManager;

import app.gamebox.ActionLauncher.ActionConfig;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public final class CloudGameCouponViewProvider {
    /**
     * Package-private so WebErrorHandler can inflate it on the first load error and reuse it on
     * later ones. It stays null until then.
     */
    View errorView;
    private AlWebView webView;

    @SuppressLint({"InflateParams"})
    public final View createView(FragmentActivity activity,
                                 OperateErrorListener kickOffLine,
                                 OperateErrorListener vertifyListener) {
        // create content view.
        View contentView = activity.getLayoutInflater().inflate(
                LayoutIds.m4399_ope_support_fragment_html, null);
        webView = (AlWebView) contentView.findViewById(IdRes.m4399_webview_parent);
        // The string argument becomes the token that user() returns to the page under
        // "gameBoxToken". The two listeners are kept for kickOut and for the phone-binding dialog.
        webView.addJavascriptInterface(
                new JsInterface(activity,
                        " OZw1zVkW+EXW5SHp48XKnlkzqR4o5mv2o9KialX2S9jdJrk2svqTRFQ4zBbA12TWaqV7QB+Fhp5/gGZatvKeOQdEB0ihyIioPi7/6aGp2GZxFNZ5JWalm65eqGD+ui92eZoksPtXlaE=",
                        kickOffLine, vertifyListener), "opeNativeApi");

        // load url.
        ConfigModel config = OperateSdk.getInstance().getConfig();
        String url = config.coupon.myEnterUrl;
        // Load failures reach WebErrorHandler, which swaps the web view for a retry view. The
        // handler keeps this same URL so a retry reloads it.
        webView.loadUrlWithListener(url, new WebErrorHandler(this,
                contentView, webView, url, activity));
        return contentView;
    }

    /**
     * Dialog shown when the page asks the user to bind a phone. The close icon only dismisses it.
     * The confirm button forwards code 0 with the dialog's own content text to the verify
     * listener, then dismisses.
     */
    private static final class CouponVerifyDialog extends AbsDialog {
        private final OperateErrorListener listener;

        public CouponVerifyDialog(Activity activity,
                                  OperateErrorListener errorListener) {
            super(activity, createParams());
            // Touching outside does not close the dialog, although the params below mark it
            // cancelable.
            setCanceledOnTouchOutside(false);
            setOwnerActivity(activity);
            listener = errorListener;
        }

        private static DialogParams createParams() {
            DialogParams params = new DialogParams();
            params.setMessageRes(LayoutIds.m4399_ope_coupon_verify_dialog);
            params.setCancelable(true);
            params.setWidthRes(DimenRes.m4399_ope_dialog_width_304);
            return params;
        }

        @Override
        protected final void initViews() {
        }

        /**
         * All view wiring happens here, since initViews is empty. It relies on the layout set in
         * createParams containing these ids.
         */
        @Override
        protected final void initData() {
            findViewById(IdRes.m4399_ope_id_iv_close).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            dismiss();
                        }
                    });
            final AlignTextView titleView = (AlignTextView) findViewById(
                    IdRes.m4399_ope_id_atv_coupon_verify_title);
            final AlignTextView contentView = (AlignTextView) findViewById(IdRes.m4399_ope_id_atv_coupon_verify_content);
            final Button confirmBtn = (Button) findViewById(IdRes.m4399_ope_id_btn_coupon_verify_confirm);
            titleView.setText(ResourceUtils.getString(ResourceIds.m4399_ope_could_game_coupon_verify_title), ColorRes.m4399_ope_color_333333, 4.5F, 16);
            contentView.setText(ResourceUtils.getString(ResourceIds.m4399_ope_could_game_coupon_verify_content), ColorRes.m4399_ope_color_666666, 2.0F, 14);
            confirmBtn.setText(ResourceIds.m4399_ope_could_game_coupon_verify_button);
            confirmBtn.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            // The message passed to the listener is the same string resource the
                            // dialog displays as its content.
                            listener.onError(0, ResourceUtils.getString(
                                    ResourceIds.m4399_ope_could_game_coupon_verify_content));
                            dismiss();
                        }
                    });
        }
    }

    /**
     * Object exposed to page script. Each getter builds a fresh JSON object string with
     * JSONStringer. The setters parse the page's JSON and throw JSONException instead of catching
     * it. Bridge calls arrive on a WebView background thread, not the UI thread.
     */
    private static class JsInterface {
        private final Activity activity;
        private final String gameBoxToken;
        private final OperateErrorListener kickOutListener;
        private final OperateErrorListener verifyListener;

        public JsInterface(Activity activity, String str, OperateErrorListener kickOff,
                                  OperateErrorListener vertify) {
            this.activity = activity;
            gameBoxToken = str;
            kickOutListener = kickOff;
            verifyListener = vertify;
        }

        @JavascriptInterface
        public void bindPhone(String json) {
            // Posted to the UI thread because the bridge call runs on a background thread and a
            // dialog must be shown from the main thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CouponVerifyDialog verifyDialog = new CouponVerifyDialog(activity, verifyListener);
                    verifyDialog.show();
                }
            });
        }

        @JavascriptInterface
        public String device() throws JSONException {
            // The result has the shape {"model":..., "version":..., "api":..., "network":...},
            // where api is the device's platform SDK level.
            return new JSONStringer().object().key("model")
                    .value(android.os.Build.MODEL).key("version")
                    .value(NetworkUtils.version).key("api").value(android.os.Build.VERSION.SDK_INT)
                    .key("network").value(NetworkUtils.getNetworkType()).endObject().toString();
        }

        @JavascriptInterface
        public String game() throws JSONException {
            PayConfig currentOrder = RechargeManager.getInstance().getCurrentOrder();
            ConfigModel sdkConfig = OperateSdk.getInstance().getConfig();
            ConfigModel.GameBoxConfig gameBoxConfig = sdkConfig.gamebox;
            ConfigModel.BasicConfig basicConfig = sdkConfig.basic;
            OperateConfig config = PaySdk.getInstance().getConfig();

            // The union is "" when there is no current order. The other values come from the SDK
            // and pay configs and the app context's package name.
            return new JSONStringer().object().key("union")
                    .value(currentOrder == null ? "" : currentOrder.gameUnion)
                    .key("key").value(config.getGameKey()).key("pkgName")
                    .value(SdkContext.getContext().getPackageName()).key("clientId")
                    .value(basicConfig.clientId).key("boxId").value(gameBoxConfig.boxId)
                    .key("forumId").value(gameBoxConfig.forumsId).key("circleId")
                    .value(gameBoxConfig.circleId).key("orientation")
                    .value(config.getOrientation()).key("team").value(basicConfig.team)
                    .endObject().toString();
        }

        @JavascriptInterface
        public String gameBox() throws JSONException {
            // versionName comes from the game itself, while versionCode describes a separate
            // package looked up below. The "versionCode" key is opened here and gets its value in
            // the next statement.
            JSONStringer jsonStringer = new JSONStringer().object().
                    key("installed").value(AppChecks.isMainAppInstalled())
                    .key("udid").value(OperateSdk.getInstance().getUdid())
                    .key("versionName").value(AppHelper.loadGameVersionName())
                    .key("versionCode");
            PackageInfo packageInfo = AppHelper.getPackageInfo("com.m4399.gamecenter");
            // If getPackageInfo returns null for that package, the value is -1.
            return jsonStringer.value(packageInfo == null ? -1L : packageInfo.versionCode)
                    .endObject().toString();
        }

        @JavascriptInterface
        public void kickOut(String json) throws JSONException {
            JSONObject jObj = new JSONObject(json);
            // optInt and optString fall back to 0 and "" when the page omits code or toast.
            kickOutListener.onError(jObj.optInt("code"), jObj.optString("toast"));
        }

        @JavascriptInterface
        public void performAction(String json) throws JSONException {
            JSONObject jObj = new JSONObject(json);
            ActionConfig config = new ActionConfig();
            // ActionConfig.parse reads the page's JSON, and the launcher starts the action with
            // this activity as context.
            config.parse(jObj);
            ActionLauncher.startCloudAction(activity, config);
        }

        @JavascriptInterface
        public void refreshUser(String json) throws JSONException {
            JSONObject jObj = new JSONObject(json);
            UserModel user = new UserModel();
            // The parsed user is saved through the SDK. What fields it carries depends on
            // UserModel.parse.
            user.parse(jObj);
            OperateSdk.getInstance().saveUser(user);
        }

        @JavascriptInterface
        public String sdk() throws JSONException {
            // This becomes true only when both the running platform and NetworkUtils.sdkInt report
            // API level 21 or above.
            boolean recordSupport = false;
            int req = activity.getRequestedOrientation();
            // SCREEN_ORIENTATION_PORTRAIT or SCREEN_ORIENTATION_SENSOR_PORTRAIT
            JSONStringer jsonStringer =
                    new JSONStringer().object().key("isPortrait").value((req == 1) || (req == 7))
                            .key("forCloud");
            OperateSdk.getInstance();
            PaySdk.getInstance().getConfig();
            // forCloud is written as false here, and env is written as "" on the next step.
            jsonStringer = jsonStringer.value(false).key("source").value(ResourceUtils.getString(
                    ResourceIds.m4399_ope_could_game_coupon_general)).key("device")
                    .value(OperateSdk.getInstance().getDeviceInfo()).key("env");
            OperateSdk.getInstance().refreshDevice();
            jsonStringer = jsonStringer.value("").key("versionName")
                    .value(AppHelper.getVersionName()).key("versionCode")
                    .value(AppHelper.getVersionCode()).key("ua");
            SdkContext.getOptions();
            jsonStringer = jsonStringer.value(RequestHeaders.getUserAgent())
                    .key("screenRecordSupport");
            int sdkVersion = android.os.Build.VERSION.SDK_INT;
            if (sdkVersion >= 21) {
                RecordManager.getInstance();
                if (NetworkUtils.sdkInt >= 21) {
                    recordSupport = true;
                }
            }
            // cid is always written as an empty string.
            jsonStringer = jsonStringer.value(recordSupport).key("cid").value("");
            // The layout keys are added only on API 23 and above; older devices get an object that
            // ends after cid. Each size is a NotchHelper layout value doubled, then converted from
            // px to dp. For example, a value of 540 becomes 1080 px before pxToDp. closeWidth and
            // closeHeight are fixed at 0.
            if (sdkVersion >= 23) {
                activity.getWindow();
                long width = ResourceUtils.pxToDp(NotchHelper.getLayoutValue("width") * 2);
                long height = ResourceUtils.pxToDp(NotchHelper.getLayoutValue("height") * 2);
                int mainWidth = NotchHelper.getLayoutValue("left");
                long mainPxWidth = ResourceUtils.pxToDp(mainWidth * 2);
                mainWidth = NotchHelper.getLayoutValue("viceWidth");
                long secondPxWidth = ResourceUtils.pxToDp(mainWidth * 2);
                jsonStringer.key("width").value(width).key("height").value(height)
                        .key("mainWidth").value(mainPxWidth)
                        .key("viceWidth").value(secondPxWidth)
                        .key("closeWidth").value(0L).key("closeHeight").value(0L);
            }
            return jsonStringer.endObject().toString();
        }

        @JavascriptInterface
        public String sync(String json) throws JSONException {
            // Each incoming key is stored with the current uid as a prefix, in the form
            // "<uid>-<key>", together with its integer value. For example, uid 123 and key "a" are
            // stored as "123-a". getInt throws if a value is not an int. restore runs after every
            // put.
            DelayedCoupons stats = OperateSdk.getInstance().getStatistics();
            JSONObject obj = new JSONObject(json);
            Iterator<String> keys = obj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                stats.getDelays().put(OperateSdk
                        .getInstance().getUser().uid + "-" + key, obj.getInt(key));
                stats.restore();
            }
            // The whole delay map is returned as its toString with the current user's "<uid>-"
            // prefix removed, so "123-a" comes back as "a". The prefix is used as a regular
            // expression by replaceAll.
            return stats.getDelays().toString().replaceAll(
                    OperateSdk.getInstance().getUser().uid + "-", "");
        }

        @JavascriptInterface
        public String user() throws JSONException {
            // Returns the token given to the constructor together with a fixed account-type
            // string.
            return new JSONStringer().object().key("gameBoxToken")
                    .value(gameBoxToken).key("accountType")
                    .value("4399").endObject().toString();
        }
    }
}
