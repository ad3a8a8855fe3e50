/*
 * Wraps an inflated WebView with progress display, URL bookkeeping and error reporting for SDK
 * pages. The loadUrl methods resolve the URL and store it in currentUrl; the listener variants
 * also install an error callback and URL filters on the AlWebViewClient. That client and the
 * nested WebViewChromeClient read currentUrl, errorListener, downloadListener and mode back from
 * this view. On an error either client loads about:blank and passes a message to errorListener,
 * and canGoBack refuses to return to that page. Detaching from the window calls release, which
 * swaps in plain clients and drops the listener.
 */
package cn.m4399.operate.support.component.webview;

import util.HashUtils;

import app.download.DownloadManagerHelper;
import app.operate.Logger;
import app.operate.ResourceUtils;
import app.res.WebViewErrorRes;
import app.res.ColorRes;
import app.res.IdRes;
import app.res.LayoutIds;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.m4399.operate.support.component.progress.SmoothProgressBar;
import cn.m4399.operate.support.network.HttpsConfig;
import cn.m4399.operate.support.network.RequestHeaders;

import java.util.HashMap;

/**
 * WebView View for all sdk.
 */
public class AlWebView extends RelativeLayout {
    WebView webView;
    /**
     * Last URL given to loadUrl, loadUrlWithListener or loadUrlWithHeaders, after resolving.
     * Navigation inside the page does not update it, so it marks the entry page for canGoBack and
     * AlWebViewClient.onPageFinished.
     */
    String currentUrl;
    /**
     * Receives (url, message) for load errors, error titles and timeouts. When it is null, those
     * cases raise no callback.
     */
    JsMessageCallback errorListener;
    private AlWebViewClient webViewClient;
    /**
     * Set through setDownloadListener. AlWebViewClient uses it for .apk links and creates a new
     * DownloadManagerHelper when it is null.
     */
    DownloadManagerHelper downloadListener;

    public AlWebView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater flater = LayoutInflater.from(context);
        // The inflated layout must provide m4399_native_webview, and the m4399_smooth_progress_bar
        // that WebViewChromeClient looks up.
        flater.inflate(LayoutIds.m4399_ope_support_webview_layout, this);

        webView = findViewById(IdRes.m4399_native_webview);
        webView.setOnKeyListener(new BackKeyListener(this));
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        // The client is kept in a field so that setUrlFilters, ignoreKnownErrors and release can
        // reach it later.
        webViewClient = new AlWebViewClient(getContext(), this);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(new WebViewChromeClient(this));
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);          //开启JavaScript支持
        webSettings.setSupportZoom(false);               // 不需要放大功能
        webSettings.setBuiltInZoomControls(true);        // 显示缩放工具
        webSettings.setDomStorageEnabled(true);          // 开启 DOM storage API 功能
        webSettings.setUseWideViewPort(true);            //将图片调整到适合webView的大小
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 设置 web 视图缓存模式
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        webSettings.setAllowFileAccess(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Below KitKat, image loading starts off and AlWebViewClient.onPageFinished turns it on,
        // so images load after the page.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            webSettings.setLoadsImagesAutomatically(false);
        } else {
            webSettings.setLoadsImagesAutomatically(true);
        }
        // Runs after the settings so the SDK agent is appended to the WebView's default user-agent
        // string.
        appendUserAgent(RequestHeaders.getUserAgent());
    }

    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    public final void addJavascriptInterface(Object object, String name) {
        webView.addJavascriptInterface(object, name);
    }

    /**
     * Returns false for about:blank, which the error handling loads, and for the entry page in
     * currentUrl, so back navigation stops there even if WebView still holds history.
     */
    public final boolean canGoBack(String backUrl) {
        return !backUrl.equals("about:blank")
                && !backUrl.equals(currentUrl)
                && webView.canGoBack();
    }

    /**
     * Empty input leaves the agent unchanged. Otherwise the two strings are joined with one space:
     * a default agent D plus X gives "D X"; an empty default gives just X.
     */
    public final void appendUserAgent(String append) {
        if (!TextUtils.isEmpty(append)) {
            String userAgent = webView.getSettings().getUserAgentString();
            // append UserAgent
            if (TextUtils.isEmpty(userAgent)) {
                userAgent = append;
            } else {
                userAgent += " " + append;
            }
            webView.getSettings().setUserAgentString(userAgent);
        }
    }

    /**
     * Replaces both clients with plain WebViewClient and WebChromeClient so WebView callbacks stop
     * reaching SDK code, then cancels the client's timeout and drops the listener. After this,
     * loadUrlWithListener and loadUrlWithHeaders need a client installed through setWebClient,
     * because webViewClient is null.
     */
    public void release() {
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient());
        if (null != webViewClient) {
            webViewClient.release();
            webViewClient = null;
        }
        errorListener = null;
    }

    public final void setLocalFile(String fileName) {
        WebViewCompat.evaluateJs(webView, fileName);
    }

    public final String getCurrentUrl() {
        return currentUrl;
    }

    public final String getLoadedUrl() {
        return webView.getUrl();
    }

    public final String getUserAgent() {
        return webView.getSettings().getUserAgentString();
    }

    public final void goBack() {
        webView.goBack();
    }

    /**
     * Builds and runs "javascript:window.method(args);". Null becomes undefined, strings are
     * escaped and single-quoted, and other objects use toString. Example: callJs("f", "a'b", null,
     * 3) loads javascript:window.f('a\'b',undefined,3);.
     */
    public final void callJs(String method, Object... objects) {
        //缓冲
        StringBuilder builder = new StringBuilder();

        if (objects.length > 0) {
            for (Object obj : objects) {
                if (null == obj) {
                    obj = "undefined";
                } else {
                    if (obj instanceof String) {
                        obj = "'" + escapeJs((String) obj) + "'";
                    }
                }
                // separate arguments with ","
                if (builder.length() > 0) {
                    builder.append(",").append(obj);
                } else {
                    builder.append(obj);
                }
            }
            String javascript = String.format("javascript:window.%s(%s);", method, builder);
            Logger.debugFormat("invoke js method: %s", javascript);
            webView.loadUrl(javascript);
        } else {
            String javascript = String.format("javascript:window.%s();", method);
            Logger.debugFormat("invoke js method: %s", javascript);
            webView.loadUrl(javascript);
        }
    }

    /**
     * Escapes each character that would end a single-quoted JavaScript string or break the line:
     * both quotes, backslash, CR, LF, and U+2028 and U+2029, which older JavaScript engines treat
     * as line terminators.
     */
    private static String escapeJs(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\u2028': sb.append("\\u2028"); break;
                case '\u2029': sb.append("\\u2029"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Runs a "javascript:" URL in the current page. Like callJs, it leaves currentUrl alone, so
     * canGoBack still compares against the page that was loaded.
     */
    public final void executeJs(String script) {
        Logger.debugFormat("invoke js: %s", script);
        webView.loadUrl(script);
    }

    /**
     * currentUrl holds the resolved form, so the equality check in onPageFinished compares against
     * the URL that was actually loaded.
     */
    public final void loadUrl(String url) {
        url = HttpsConfig.getHttpClient().resolveUrl(url);
        currentUrl = url;
        webView.loadUrl(url);
    }

    /**
     * Filters are set before loading, so onPageStarted and shouldOverrideUrlLoading already see
     * them for this load. ignoreKnownErrors keeps whatever value it has.
     */
    public final void loadUrlWithListener(String url, JsMessageCallback errorListenerAdapter, UrlFilter... filters) {
        errorListener = errorListenerAdapter;
        webViewClient.setUrlFilters(filters);
        url = HttpsConfig.getHttpClient().resolveUrl(url);
        currentUrl = url;
        webView.loadUrl(url, new HashMap());
    }

    @Override
    protected final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After a detach the view keeps only the plain clients, so a view that is attached again
        // loses its SDK handling.
        release();
    }

    public final void loadUrlWithHeaders(String url, HashMap<String, String> headers, JsMessageCallback errorListenerAdapter, UrlFilter... filters) {
        url = HttpsConfig.getHttpClient().resolveUrl(url);
        currentUrl = url;
        errorListener = errorListenerAdapter;
        webViewClient.setUrlFilters(filters);
        // Turns off the skip list in AlWebViewClient.onReceivedError, so ERR_FAILED and the other
        // three errors on the main frame also reach errorListener. It stays off for later loads on
        // this client.
        webViewClient.ignoreKnownErrors = false;
        webView.loadUrl(url, headers);
    }

    public final void pauseWebView() {
        webView.onPause();
    }

    public final void resumeWebView() {
        webView.onResume();
    }

    /**
     * currentUrl is not changed, so canGoBack and onPageFinished still refer to the previous entry
     * page.
     */
    public final void loadUrlAndClearHistory(String unionLogoutUrl) {
        webView.loadUrl(unionLogoutUrl);
        // loadUrl returns before navigation, so the history is cleared 1000 ms later. The delay is
        // fixed and does not wait for the page to finish.
        webView.postDelayed(new Runnable() {
            @Override
            public void run() {
                webView.clearHistory();
            }
        }, 1000);
    }

    public final void setDownloadListener(DownloadManagerHelper listener) {
        webView.setDownloadListener(listener);
        downloadListener = listener;
    }

    public final void setupSettingsCompat() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Lets pages start media playback without a user tap; this setting exists from API 17.
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);

        }
    }

    /**
     * The value 1 makes WebViewChromeClient show a spinner image instead of the smooth progress
     * bar. Any other value uses the bar.
     */
    private int mode = 0;

    public final void setMode(int mode) {
        this.mode = mode;
    }

    public final void setTransparentBackground() {
        // Color 0 is ARGB with zero alpha.
        webView.setBackgroundColor(0);   // transparent background
    }

    public final void setChromeClient(WebViewChromeClient chromeClient) {
        webView.setWebChromeClient(chromeClient);
    }

    /**
     * Also updates the field, so later filter setup, ignoreKnownErrors and release act on the new
     * client.
     */
    public final void setWebClient(AlWebViewClient client) {
        webViewClient = client;
        webView.setWebViewClient(client);
    }

    public final void stopLoading() {
        webView.stopLoading();
    }

    public AlWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public static class WebViewChromeClient extends WebChromeClient {
        private final AlWebView mAlWebView;
        /**
         * Loaded once from a string array resource on first use by errorTitles.
         */
        private String[] mErrorTitle;

        public WebViewChromeClient(AlWebView alWebView) {
            this.mAlWebView = alWebView;
        }

        private String[] errorTitles() {
            if (mErrorTitle == null) {
                mErrorTitle = ResourceUtils.getResources().getStringArray(WebViewErrorRes.m4399_webview_error_titles);
            }
            return mErrorTitle;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            SmoothProgressBar smoothProgressBar = mAlWebView.findViewById(IdRes.m4399_smooth_progress_bar);
            // In mode 1 the bar is hidden. The spinner is shown and tinted while progress is below
            // 100; at 100 its drawable is cleared, it is hidden and it is passed to
            // view.removeView. The null check covers a layout without the spinner.
            if (mAlWebView.mode == 1) {
                smoothProgressBar.setVisibility(GONE);
                ImageView viewSpinner = mAlWebView.findViewById(IdRes.m4399_id_iv_cpb);
                if (viewSpinner != null) {
                    if (newProgress < 100 && viewSpinner.getVisibility() == GONE) {
                        viewSpinner.setVisibility(VISIBLE);
                        HashUtils.applyProgressDrawable(viewSpinner, ResourceUtils.getColor(ColorRes.m4399_color_progress), 0);
                    } else if (newProgress == 100) {
                        viewSpinner.setImageDrawable(null);
                        viewSpinner.setVisibility(GONE);
                        view.removeView(viewSpinner);
                    }
                }
            } else {
                // Passing true hides the bar once the animation reaches the bar's maximum.
                smoothProgressBar.changeProgress(newProgress, true);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            Logger.debugFormat("onReceivedTitle: %s, %s", title, mAlWebView.currentUrl);
            JsMessageCallback listener = mAlWebView.errorListener;
            // A title that contains any configured error string is treated as an error page. The
            // view switches to about:blank and errorListener gets currentUrl and the title; only
            // the first matching string reports.
            if (listener != null && title != null) {
                String[] errorTitles = errorTitles();
                for (String errorTag : errorTitles) {
                    if (title.contains(errorTag)) {
                        view.loadUrl("about:blank");
                        listener.onMessage(mAlWebView.currentUrl, title);
                        break;
                    }
                }
            }
        }
    }
}
