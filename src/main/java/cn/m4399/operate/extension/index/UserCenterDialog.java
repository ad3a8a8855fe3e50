/*
 * A full-width web dialog that hosts the user-center page and links that page to native SDK state.
 * initData wires a JS interface named opeNativeApi, a chrome client and a touch handler. show
 * sizes the containers for portrait or landscape and subscribes to user changes, a close receiver,
 * network changes, display changes and a local video-state broadcast; dismiss unregisters all
 * five. The loaded flag and the current URL together decide whether the page is on its entry page,
 * which steers back-key handling and when opeApi.onFirstOpenWindow is called. Injected JavaScript
 * mutes the page video and plays or pauses it according to network type.
 */
package cn.m4399.operate.extension.index;

import app.operate.AppChecks;
import app.operate.Logger;
import app.operate.NetworkUtils;
import app.operate.ResourceUtils;
import app.operate.Result;
import app.operate.ResultCallback;
import app.domain.JsonResponseParser;
import app.recharge.RechargeManager;
import app.res.IdRes;
import app.res.LayoutIds;
import app.res.StyleIds;
import floatball.FabController;
import floatball.FabPrefs;
import util.StringUtils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import cn.m4399.operate.provider.ComplaintLauncher;
import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.provider.UserModel;
import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.WebDialog;
import cn.m4399.operate.support.component.webview.AlWebView;
import cn.m4399.operate.support.network.HttpsConfig;

import java.util.Observable;
import java.util.Observer;

public final class UserCenterDialog extends WebDialog implements Observer {
    /**
     * Created once in the constructor so that the instance registered in show is the same one
     * dismiss unregisters.
     */
    private final VideoStateReceiver videoReceiver;
    private final String entryUrl = "";
    /**
     * Set true through the JS-interface callback and reset to false in onMessage. isOnEntryPage
     * requires it, so the entry page counts only after the page has reported itself loaded.
     */
    private boolean loaded;
    /**
     * While true, show skips its own opeApi.onFirstOpenWindow call and so does the JS-interface
     * callback; markFirstOpenDone clears it.
     */
    private boolean firstOpen;
    /**
     * When set, show calls opeApi.onChangeScreen on the page right after the base show.
     */
    private final boolean screenChanged;
    private BroadcastReceiver userCenterReceiver;
    private NotchHelper.DisplayListener displayListener;
    /**
     * Created in initData and dereferenced in onStart and onStop, so those callbacks rely on
     * initData having run first.
     */
    private WebViewLifecycleCallbacks videoHelper;

    public UserCenterDialog(Activity activity, String url, boolean firstOpen,
                            boolean screenChanged) {
        super(activity, url, 2, createParams());
        setOwnerActivity(activity);
        this.firstOpen = firstOpen;
        this.screenChanged = screenChanged;
        videoReceiver = new VideoStateReceiver();
    }

    private static AbsDialog.DialogParams createParams() {
        AbsDialog.DialogParams opts = new AbsDialog.DialogParams();
        opts.setMessageRes(LayoutIds.m4399_ope_uc_dialog);
        opts.setWidthRes(-1);
        opts.setAnimationRes(StyleIds.m4399_Operate_Anim_New_UserCenterDialog);
        opts.setThemeRes(StyleIds.m4399_Operate_UserCenterDialog_Theme);
        opts.setCancelable(true);
        return opts;
    }

    /**
     * Chrome client that, once the page is fully loaded, checks for an unread customer-service
     * message, reveals the placeholder on the first progress event, and switches the page video
     * between inline and fullscreen playback.
     */
    final class UserCenterWebClient extends AlWebView.WebViewChromeClient {
        /**
         * Cleared after the first progress callback, so the placeholder is revealed only once per
         * client.
         */
        private boolean placeholderPending = true;
        // 仅在第一次 progress 大于 99 时，获取一次客服消息 id
        private boolean loadNotified = true;

        public UserCenterWebClient(AlWebView webView) {
            super(webView);
        }

        /**
         * Uses setLocalFile on KitKat (API 19) and later and a javascript: URL before that, the
         * same branching as the outer evaluateJs.
         */
        private void runJs(String s) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                UserCenterDialog.this.webView.setLocalFile(s);
            } else {
                UserCenterDialog.this.webView.loadUrl("javascript:" + s);
            }
        }

        @Override
        public void onHideCustomView() {
            // On leaving fullscreen the fragment is dismissed first. The mute and the
            // network-based play or pause are then applied both by syncVideoPlayback and by the
            // scripts below.
            FullscreenVideo.dismissFragment();
            syncVideoPlayback(UserCenterDialog.this);

            String js = "{\n" +
                    "    let videoEle = document.getElementById('thread_video');\n" +
                    "    videoEle.muted = %b;\n" +
                    "}\n";
            // %b is filled with true, so the video is muted when it returns inline.
            runJs(String.format(js, true));
            String networkType = NetworkUtils.getNetworkType();
            // Cellular networks pause the video and WIFI plays it; any other network type leaves
            // playback as it is.
            if (NetworkUtils.isCellular(networkType)) {
                String startJs = "{\n" +
                        "    let videoEle = document.getElementById('thread_video');\n" +
                        "    videoEle.pause();\n" +
                        "}";
                runJs(startJs);
            } else if ("WIFI".equals(networkType)) {
                String startJs = "{\n" +
                        "    let videoEle = document.getElementById('thread_video');\n" +
                        "    videoEle.play();\n" +
                        "}";
                runJs(startJs);
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Fires once, at the first progress above 99 (that is, 100), because loadNotified is
            // cleared right after the request. The callback does nothing on failure and shows the
            // red dot only when the returned id is not yet marked as clicked in FabPrefs.
            if (newProgress > 99 && loadNotified) {
                ComplaintLauncher.requestComplaintInfo(new ResultCallback<JsonResponseParser>() {
                    @Override
                    public void onResult(Result<JsonResponseParser> result) {
                        if (!result.isSuccess()) {
                            return;
                        }
                        String msgId = result.getData().getResponse().optString("id");
                        boolean isRead = FabPrefs.hasClickedNewMsg(msgId);
                        if (!isRead) {
                            UserCenterDialog.this.webView.callJs("opeApi.onMSGRedDotVisible");
                        }
                    }
                });
                loadNotified = false;
            }
            // Runs on the first progress callback of any value, so the placeholder becomes visible
            // as soon as loading starts reporting.
            if (placeholderPending) {
                int visibleState = View.VISIBLE;
                int placeholderParentId = IdRes.m4399_ope_id_placeholder_parent;
                View placeholderParent = findViewById(placeholderParentId);
                if (placeholderParent != null) {
                    placeholderParent.setVisibility(visibleState);
                }
                placeholderPending = false;
            }
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // The custom view goes to FullscreenVideo together with the lifecycle helper. When
            // fullscreen ends, the callback notifies the WebView through onCustomViewHidden.
            FullscreenVideo.showFullscreen(getOwnerActivity(), videoHelper, view,
                    new ResultCallback<Void>() {
                        @Override
                        public void onResult(Result<Void> result) {
                            callback.onCustomViewHidden();
                        }
                    });

            String js = "{\n" +
                    "    let videoEle = document.getElementById('thread_video');\n" +
                    "    videoEle.muted = %b;\n" +
                    "}\n";
            // Entering fullscreen unmutes the video (%b is false) and always plays it, whatever
            // the network type.
            runJs(String.format(js, false));
            String startJs = "{\n" +
                    "    let videoEle = document.getElementById('thread_video');\n" +
                    "    videoEle.play();\n" +
                    "}";
            runJs(startJs);
        }

    }

    /**
     * Mutes the page's thread_video element, then pauses it on cellular and plays it on WIFI; on
     * other network types only the mute changes. Called when leaving fullscreen and when the
     * recover-video broadcast arrives.
     */
    static void syncVideoPlayback(UserCenterDialog userCenterDialog) {
        userCenterDialog.evaluateJs(String.format("{document.getElementById('thread_video').muted = %b;}", true));
        String networkType = NetworkUtils.getNetworkType();
        if (NetworkUtils.isCellular(networkType)) {
            userCenterDialog.evaluateJs("{document.getElementById('thread_video').pause();}");
        } else if ("WIFI".equals(networkType)) {
            userCenterDialog.evaluateJs("{document.getElementById('thread_video').play();}");
        }
    }

    private void evaluateJs(String js) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.setLocalFile(js);
        } else {
            webView.loadUrl("javascript:" + js);
        }
    }

    /**
     * Check whether it's on entry page.
     *
     * @return {@code true} for yes, {@code false} for no.
     */
    public final boolean isOnEntryPage() {
        // Returns false before the WebView exists.
        if (webView == null) {
            return false;
        }

        // The dialog URL is resolved through the HTTPS client before it is compared. Both URLs
        // must match and loaded must be true, so a matching URL after onMessage has reset loaded
        // still yields false.
        String bkUrl = HttpsConfig.getHttpClient().resolveUrl(url);
        String prevUrl = webView.getCurrentUrl();
        Logger.debugFormat("******: bkUrl: %s, prevUrl: %s", bkUrl, prevUrl);
        return prevUrl.equals(bkUrl) && loaded;
    }

    public final void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public final void markFirstOpenDone() {
        firstOpen = false;
    }

    @Override
    public final void onMessage(String type, String message) {
        super.onMessage(type, message);

        // Switches to the native error state: the container is shown, the WebView is hidden, the
        // secondary screen is closed, the placeholder is hidden and loaded is reset, so
        // isOnEntryPage stays false until the page reports loaded again.
        View container = findViewById(IdRes.m4399_ope_id_container);
        container.setVisibility(View.VISIBLE);

        webView.setVisibility(View.GONE);

        // 关闭副屏幕
        NotchHelper.closeVice(getOwnerActivity());

        View placeholderParent = findViewById(IdRes.m4399_ope_id_placeholder_parent);
        if (placeholderParent != null) {
            placeholderParent.setVisibility(View.GONE);
        }
        loaded = false;

        // Each call replaces the retry listener. A retry tap does nothing while the network is
        // unavailable; otherwise it restores the placeholder and WebView, hides the error views
        // and reloads url with history cleared.
        errorView
                .findViewById(IdRes.m4399_webview_error_view_container)
                .setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (!AppChecks.isNetworkAvailable()) {
                                    return;
                                }
                                int visibleState = View.VISIBLE;
                                int placeholderParentId = IdRes.m4399_ope_id_placeholder_parent;
                                View placeholderParent = findViewById(placeholderParentId);
                                if (placeholderParent != null) {
                                    placeholderParent.setVisibility(visibleState);
                                }
                                webView.setVisibility(View.VISIBLE);
                                errorView.setVisibility(View.GONE);

                                container.setVisibility(View.GONE);

                                webView.loadUrlAndClearHistory(url);
                            }
                        });
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        NotchHelper.makeTransparentStatusBar(getWindow());
    }

    @Override
    public final void onDetachedFromWindow() {
    }

    @Override
    protected final void initData() {
        super.initData();

        // The helper wraps the application and this WebView; onStart registers it, so it must
        // exist before the dialog starts.
        videoHelper = new WebViewLifecycleCallbacks(getOwnerActivity().getApplication(), webView);
        webView.setTransparentBackground();

        // 注册 js --> H5 交互方法的JS接口
        webView.addJavascriptInterface(
                new UserCenterJsInterface(getOwnerActivity(), webView, this, entryUrl,
                        new ResultCallback<Void>() {
                            @Override
                            public void onResult(Result<Void> result) {
                                // Calls onFirstOpenWindow only when this is not the first open and
                                // the page is not on the entry page. loaded is set only
                                // afterwards, so this check sees the earlier value of loaded.
                                if (!firstOpen && !isOnEntryPage()) {
                                    webView.callJs("opeApi.onFirstOpenWindow");
                                }
                                setLoaded(true);
                            }
                        }),
                "opeNativeApi");

        // 设置WebChromeClient对象
        webView.setChromeClient(new UserCenterWebClient(webView));

        webView.setupSettingsCompat();

        // Read once here, so later layout changes do not update the touch bounds used below.
        int maxRight = NotchHelper.getLayoutValue("right");
        int maxBottom = NotchHelper.getLayoutValue("height");
        findViewById(IdRes.m4399_native_webview).setOnTouchListener(new View.OnTouchListener() {
            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN is examined, and false is returned in every case so the WebView
                // still handles each touch.
                if (event.getAction() != MotionEvent.ACTION_DOWN) {
                    return false;
                }
                int clickX = (int) event.getX();
                int clickY = (int) event.getY();
                // Portrait: a tap within the bottom maxBottom of the view returns to the float
                // dialog; landscape: a tap left of width minus maxRight does. For example, with
                // height 2000 and maxBottom 1200 the threshold is 800, so y=900 triggers and y=700
                // does not.
                if (StringUtils.isPortrait()) {
                    if (clickY > v.getHeight() - maxBottom) {
                        // 返回悬浮 Dialog
                        OperateSdk.getInstance().getSessionCheck().backToFloatDialog();
                    }
                } else if (clickX < v.getWidth() - maxRight) {
                    OperateSdk.getInstance().getSessionCheck().backToFloatDialog();
                }
                return false;
            }
        });
    }

    @Override
    public final void dismiss() {
        // Undoes every subscription made in show: the user observer and close receiver before the
        // base dismissal, and the network monitor, display listener and video receiver after it.
        OperateSdk.getInstance().removeUserObserver(this);

        NotchHelper.unregisterCloseReceiver(getOwnerActivity(), userCenterReceiver);
        super.dismiss();

        NetworkChangeMonitor.unregister(getOwnerActivity());
        NotchHelper.unregisterDisplayListener(getOwnerActivity(), displayListener);

        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(videoReceiver);
    }

    @Override
    protected final void onStart() {
        super.onStart();

        // The helper is registered and tracks the owner activity only while the dialog is started;
        // onStop reverses both steps in the opposite order.
        videoHelper.register();
        videoHelper.trackActivity(getOwnerActivity());

        // 恢复WebView
        webView.resumeWebView();
    }

    @Override
    protected final void onStop() {
        super.onStop();

        videoHelper.untrackActivity(getOwnerActivity());
        videoHelper.unregister();

        // 暂停WebView
        webView.pauseWebView();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // On the entry page, back is handed to the page through opeApi.onBackPressed; on any other
        // page the dialog is cancelled. In both cases the key is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isOnEntryPage()) {
                webView.callJs("opeApi.onBackPressed");
            } else {
                cancel();
            }

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Runs on every focus change, gained or lost. Every "uid-" prefix of the current user is
     * removed from the coupon status text before it is pushed to the page, so with uid 42 the text
     * "42-a" becomes "a". The base handler runs last.
     */
    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        // 通过 focus 改变, 更新券状态
        String dataStr = OperateSdk.getInstance()
                .getStatistics().getCouponStatus().toString()
                .replaceAll(OperateSdk.getInstance().getUser().uid + "-", "");

        if (webView != null) {
            webView.callJs("opeApi.couponRenderStatus", dataStr);
        }

        super.onWindowFocusChanged(hasFocus);
    }

    public final void clearPage() {
        if (webView != null) {
            // Loading about:blank empties the page; nothing happens if the WebView has not been
            // created.
            webView.loadUrl("about:blank");
        }
    }

    @Override
    public final void show() {
        super.show();
        NotchHelper.requestRefresh();
        if (screenChanged) {
            webView.callJs("opeApi.onChangeScreen");
        }
        // Size the containers and close buttons for portrait or landscape layout
        View container = findViewById(IdRes.m4399_ope_id_container);
        View ivClose = findViewById(IdRes.m4399_ope_id_iv_close);

        View placeholderContainer = findViewById(IdRes.m4399_ope_id_placeholder_container);
        View placeholderClose = findViewById(IdRes.m4399_ope_id_iv_placeholder_close);
        // Portrait: both containers fill the width and take their height from the "height" layout
        // value plus 20dp. Landscape: they fill the height and take their width from the "left"
        // value plus 16dp.
        boolean opeCenterIsPortrait = FabController.isPortrait();
        if (container != null && placeholderContainer != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) container.getLayoutParams();
            if (params != null) {
                params.width = opeCenterIsPortrait ? ViewGroup.LayoutParams.MATCH_PARENT : NotchHelper.getLayoutValue("left") + ResourceUtils.dpToPx(16.0F);
                params.height = opeCenterIsPortrait ? NotchHelper.getLayoutValue("height") + ResourceUtils.dpToPx(20.0F) : ViewGroup.LayoutParams.MATCH_PARENT;
                container.setLayoutParams(params);

                RelativeLayout.LayoutParams placeholderParams = (RelativeLayout.LayoutParams) placeholderContainer.getLayoutParams();
                if (placeholderParams != null) {
                    placeholderParams.width = opeCenterIsPortrait ? ViewGroup.LayoutParams.MATCH_PARENT : NotchHelper.getLayoutValue("left") + ResourceUtils.dpToPx(16.0F);
                    placeholderParams.height = opeCenterIsPortrait ? NotchHelper.getLayoutValue("height") + ResourceUtils.dpToPx(20.0F) : ViewGroup.LayoutParams.MATCH_PARENT;
                    placeholderContainer.setLayoutParams(placeholderParams);
                    // The tap listeners are attached only when both containers and both of their
                    // layout params exist.
                    findViewById(IdRes.m4399_ope_id_parent).setOnTouchListener(new TapDismissListener(this));
                    findViewById(IdRes.m4399_ope_id_placeholder_parent).setOnTouchListener(new TapDismissFallbackListener(this));
                    // A single LayoutParams object, 64×20dp in portrait or 16×48dp in landscape,
                    // is given to both close buttons, so the two views share it.
                    ViewGroup.LayoutParams closeParams = placeholderClose.getLayoutParams();
                    closeParams.width = ResourceUtils.dpToPx(opeCenterIsPortrait ? 64.0F : 16.0F);
                    closeParams.height = ResourceUtils.dpToPx(opeCenterIsPortrait ? 20.0F : 48.0F);

                    ivClose.setLayoutParams(closeParams);
                    placeholderClose.setLayoutParams(closeParams);
                }
            }
        }

        // When show the dialog, should register Observer and listen user event.
        OperateSdk.getInstance().addUserObserver(this);
        // Registered under the "userCenter" key and kept so that dismiss unregisters this same
        // receiver.
        userCenterReceiver = NotchHelper.registerCloseReceiver(
                getOwnerActivity(), this, "userCenter");

        NetworkChangeMonitor.register(getOwnerActivity(), new NetworkCallback(this));

        NotchHelper.adaptNotch(getWindow());

        // 打开“我的”页面的时候，H5执行“onFirstOpenWindow”方法，如果为首次打开下面的方法被后续JS回调代替
        if (!firstOpen && isOnEntryPage()) {
            webView.callJs("opeApi.onFirstOpenWindow");
        }

        // The display listener is created only on API 17 and above; on older versions
        // displayListener stays null when dismiss passes it on.
        if (Build.VERSION_CODES.JELLY_BEAN_MR1 <= Build.VERSION.SDK_INT) {
            displayListener = new NotchHelper.DisplayListener() {
                @Override
                public void onDisplayChanged(int displayId) {
                    // Re-adapts the notch layout only while the owner activity is still alive.
                    if (AppChecks.isActivityAlive(getOwnerActivity())) {
                        // 屏幕发生变化，更新尺寸
                        NotchHelper.adaptNotch(getWindow());
                    }
                }
            };
            NotchHelper.registerDisplayListener(getOwnerActivity(), displayListener);
        }

        // A pending recharge refresh is delivered to the page once and then cleared, so later
        // shows skip it.
        if (RechargeManager.getInstance().isNeedsRefresh()) {
            webView.callJs("opeApi.onRecharge");
            RechargeManager.getInstance().setNeedsRefresh(false);
        }

        // Listens for the recover-video action on the local broadcast manager; dismiss unregisters
        // the same receiver.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("VideoActionBroadcastReceiver.ACTION_RECOVER_VIDEO_STATE");
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(getContext());
        manager.registerReceiver(videoReceiver, intentFilter);
    }

    /**
     * When user's info changed, tell h5 to refresh user center
     * and close the secondary dialog accordingly.
     */
    @Override
    public final void update(Observable observable, Object data) {
        // Only UserModel payloads trigger the page refresh and the close of the secondary screen;
        // any other notification is ignored.
        if (data instanceof UserModel) {
            if (webView != null) {
                webView.callJs("opeApi.onUserRefresh");
            }

            NotchHelper.closeVice(getOwnerActivity());
        }
    }

    /**
     * On the recover-video action, reapplies the mute and the network-based playback through
     * syncVideoPlayback.
     */
    public final class VideoStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("VideoActionBroadcastReceiver.ACTION_RECOVER_VIDEO_STATE".equals(action)) {
                syncVideoPlayback(UserCenterDialog.this);
            }
        }
    }

    /**
     * The network listener that carries this dialog, so a change of network reaches its page.
     */
    static final class NetworkCallback implements NetworkChangeMonitor.NetworkListener {
        final UserCenterDialog dialog;

        NetworkCallback(UserCenterDialog dialog) {
            this.dialog = dialog;
        }
    }
}
