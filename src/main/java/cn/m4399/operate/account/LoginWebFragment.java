/*
 * Hosts the web login page and connects it to native login. onViewCreated registers the
 * WechatSupport JavaScript bridge and a download listener. setupWebView then loads the entry URL
 * with an error reporter and two URL filters. Oauth callback URLs are fetched natively as an
 * OauthModel, and URLs containing sdk_54kf open in a full-screen page. Fetched results go through
 * handleLoginResult, which either shows a verification dialog or finishes. Finishing closes the
 * activity and notifies AccountManager. Back presses walk the web history before cancelling.
 */
package cn.m4399.operate.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;

import cn.m4399.operate.account.verify.VerifyDialogFactory;
import cn.m4399.operate.component.HtmlFullScreenFragment54;
import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.provider.UserModel;
import cn.m4399.operate.support.app.HtmlFragment;
import cn.m4399.operate.support.app.ProgressDialog2;
import cn.m4399.operate.support.component.webview.JsMessageCallback;
import cn.m4399.operate.support.component.webview.UrlFilter;
import cn.m4399.operate.support.network.Request;
import app.cutout.CutoutHelper;
import app.download.DownloadManagerHelper;
import app.download.UrlProjection;
import event.ErrorReporter;
import app.res.ResourceIds;
import app.store2.PrefStore;
import app.operate.ActivityHelper;
import app.operate.AppChecks;
import app.operate.AppHelper;
import app.operate.Logger;
import app.operate.Result;

import java.io.File;

public class LoginWebFragment extends HtmlFragment {

    public static final int DEFAULT_CODE = 0;

    /**
     * Created by startOauthLogin and dismissed by finishLogin and finishLoginCallback. Those
     * methods dereference it, so they only work after an oauth fetch has started.
     */
    ProgressDialog2 loadingDialog;

    /**
     * Intent action for the game box oauth. isArgumentsValid reads it from the arguments, with a
     * default action string, and doOauthLogin uses it.
     */
    private String oauthAction;
    private GameBoxOauth oauthHelper;

    /**
     * Reacts to the status that getProjectionWithPkg reports for the URL. 0 only logs, 2 shows the
     * running toast, and 8 installs the file if it exists. Any other status starts the download.
     */
    private static final class DownloadStatusListener extends DownloadManagerHelper {

        @Override
        protected void handleProjection(UrlProjection urlProjection) {
            int status = DownloadManagerHelper.getProjectionWithPkg(urlProjection.getUrl()).getStatus();
            switch (status) {
                case 0:
                    Logger.debug("game box already download and use it");
                    break;
                case 2:
                    ActivityHelper.showToastRes(ResourceIds.m4399_download_toast_running);
                    break;
                case 8:
                    final File apk = new File(urlProjection.getFilePath());
                    // With status 8 but no file on disk, the download is started again instead of
                    // installing.
                    if (!apk.exists()) {
                        ActivityHelper.showToastRes(ResourceIds.m4399_download_toast_pending);
                        urlProjection.start();
                        return;
                    }
                    // installApk's boolean picks the toast: success when it returns true, the
                    // open-file toast when it returns false.
                    if (AppHelper.installApk(urlProjection.getFilePath())) {
                        ActivityHelper.showToastRes(ResourceIds.m4399_download_toast_success);
                    } else {
                        ActivityHelper.showToastRes(ResourceIds.m4399_download_toast_open_file);
                    }
                    break;
                default:
                    urlProjection.start();
                    ActivityHelper.showToastRes(ResourceIds.m4399_download_toast_pending);
                    break;
            }
        }

        @Override
        public void startDownload(String url) {
            // Every download request from the WebView goes through startDownloadWithPkg.
            startDownloadWithPkg(url);
        }
    }

    public class WechatSupport {
        @Deprecated
        @JavascriptInterface
        public boolean isWechatInstalled() {
            return AppChecks.isPackageInstalled("com.tencent.mm");
        }

        @Deprecated
        @JavascriptInterface
        public boolean isGameBoxInstalled() {
            boolean installed = AppChecks.isMainAppInstalled();
            Logger.debugFormat("### gameBoxInstalled: %s", installed);
            return installed;
        }

        @Deprecated
        @JavascriptInterface
        public void startDownloadGameBox() {
            // Nothing happens once the activity is gone. The download is started on the UI thread
            // because this method is called off it.
            if (!AppChecks.isActivityAlive(getActivity())) {
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DownloadManagerHelper helper = new DownloadManagerHelper();
                    helper.startDownloadWithPkg(OperateSdk.getInstance().getConfig().gamebox.downloadUrl);
                }
            });
        }

        @JavascriptInterface
        public void doOauthLogin() {
            // Launches the game box oauth with the action read from the arguments. Its answer
            // comes back through onActivityResult to oauthHelper.
            GameBoxOauth.startGameBoxIntent(LoginWebFragment.this, oauthAction);
        }

        @JavascriptInterface
        public int getUrlStatus(String url) {
            // Returns to the page the same raw status that handleProjection switches on.
            int status = DownloadManagerHelper.getProjectionWithPkg(url).getStatus();
            Logger.debugFormat("### get url status: %s, %s", url, status);

            return status;
        }
    }

    final void setupWebView() {
        webView.loadUrlWithListener(
                entryUrl,
                // Callback on error.
                new JsMessageCallback() {
                    @Override
                    public void onMessage(String url, String message) {
                        // Load errors first go to the fragment's own onMessage. They are then
                        // reported with the URL, the user agent and the message.
                        LoginWebFragment.this.onMessage(url, message);

                        ErrorReporter rpt = new ErrorReporter();
                        rpt.setAction("login.web.load_url");
                        rpt.setUrl(url);
                        rpt.setUserAgent(webView.getUserAgent());
                        rpt.setErrorResponse(message);
                        rpt.submit();
                    }
                },
                // Intercept oauth login.
                new UrlFilter() {
                    @Override
                    public boolean test(String url) {
                        // Matches the oauth callback page by prefix on any of four hosts.
                        return url.startsWith("https://m.sdkapi.example/openapi/oauth-callback.html")
                                || url.startsWith("https://lct-m.sdkapi.example/openapi/oauth-callback.html")
                                || url.startsWith("https://ot-m.sdkapi.example/openapi/oauth-callback.html")
                                || url.startsWith("https://ext-sdk.sdkapi2.example/openapi/oauth-callback.html");
                    }

                    @Override
                    public boolean matches(String url) {
                        startOauthLogin(LoginWebFragment.this, url);
                        // Returns true, while the sdk_54kf filter below returns false after
                        // opening its page.
                        return true;
                    }
                },
                new UrlFilter() {
                    @Override
                    public boolean test(String url) {
                        return url.contains("sdk_54kf");
                    }

                    @Override
                    public boolean matches(String url) {
                        HtmlFullScreenFragment54.Launcher launcher = new HtmlFullScreenFragment54.Launcher();
                        launcher.setUrl(url);
                        launcher.showFullscreen(getActivity());
                        return false;
                    }
                });
    }

    /**
     * Shows the loading dialog, then GETs the callback URL parsed as an OauthModel.
     * WebLoginCallback is built with the same fragment and URL pair that finishLoginCallback and
     * handleLoginResult take.
     */
    static void startOauthLogin(final LoginWebFragment fragment, String url) {
        fragment.loadingDialog = new ProgressDialog2(fragment.getActivity(), ResourceIds.m4399_ope_loading);
        fragment.loadingDialog.show();

        Request request = Request.get();
        request.setUrl(url);
        request.enqueueAs(OauthModel.class, new WebLoginCallback(fragment, url));
    }

    /**
     * Reports the result code and message together with the URL. Here AccountManager is notified
     * before the activity closes, the reverse of finishLogin.
     */
    static void finishLoginCallback(LoginWebFragment fragment, String url, Result result) {
        fragment.loadingDialog.dismiss();
        ErrorReporter rpt = new ErrorReporter();
        rpt.setAction("login.web.calllback");
        rpt.setUrl(url);
        rpt.setStatusCode(result.getCode());
        rpt.setErrorResponse(result.getMessage());
        rpt.submit();
        AccountManager.getInstance().notifyResult(result);

        fragment.closeActivity();
    }

    /**
     * If a user is returned, its account type is saved as key_login_type. The activity is then
     * closed before AccountManager is notified.
     */
    final void finishLogin(Result<OauthModel> result) {
        loadingDialog.dismiss();
        if (result.getData() != null) {
            UserModel userAccount = result.getData().user;
            if (userAccount != null) {
                PrefStore.saveString("key_login_type", userAccount.accountType);
            }
        }
        closeActivity();
        AccountManager.getInstance().notifyResult(result);
    }

    static void handleLoginResult(final LoginWebFragment fragment, String url, Result result) {
        OauthModel model = (OauthModel) result.getData();
        // The result's data is cast and used directly, so it must hold an OauthModel. A model that
        // needs verification shows the verify dialog while the activity is alive, and
        // WebLoginCaptchaCallback continues from there. If the activity is gone, a Result built
        // from this one is finished instead.
        if (model.needsVerify()) {
            if (AppChecks.isActivityAlive(fragment.getActivity())) {
                VerifyDialogFactory.show(
                        fragment.getActivity(),
                        model.verifyModel, "",
                        new WebLoginCaptchaCallback(fragment, url));
            } else {
                fragment.finishLogin(new Result<>(result));
            }
        } else {
            fragment.finishLogin(result);
            // Set to false only on the path without verification, after finishLogin.
            PrefStore.saveBoolean("Login.KEY_USE_QUICK_LOGIN", false);
        }
    }

    @Override
    protected boolean isArgumentsValid() {
        Bundle args = getArguments();
        oauthAction = args.getString("LoginRelayFragment.KEY_ACTION_OAUTH", "com.m4399.gamecenter.action.OAUTH");

        oauthHelper = new GameBoxOauth();

        // oauthHelper is created here so that onActivityResult can use it. The validity verdict
        // itself comes from the superclass.
        return super.isArgumentsValid();
    }

    @Override
    public boolean onBackIntercepted() {
        // Always returns true, so back is consumed in every case. An inner page goes back in the
        // web history; the entry page closes and reports cancel code 18.
        if (webView.canGoBack(entryUrl)) {
            webView.goBack();
        } else {
            closeActivity();
            AccountManager.getInstance().notifyResult(new Result<>(18, ResourceIds.m4399_ope_account_login_user_cancelled, false));
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is passed to oauthHelper together with its request and result
        // codes.
        oauthHelper.onGameBoxResult(getActivity(), requestCode, resultCode, data);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Registered before setupWebView loads the entry page, because an interface added to a
        // WebView only appears in pages loaded after the call.
        webView.addJavascriptInterface(new WechatSupport(), "javaWechatLoginSupport");
        webView.setDownloadListener(new DownloadStatusListener());

        setupWebView();

        CutoutHelper.applyToActivity(getActivity());
    }
}
