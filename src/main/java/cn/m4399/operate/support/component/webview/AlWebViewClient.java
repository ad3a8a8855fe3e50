/*
 * Routes WebView navigation and load events for AlWebView. Special schemes and .apk links go to
 * other apps or the download helper, URL filters can stop a load, and network, HTTP, SSL and
 * timeout failures are reported. onPageStarted records the page and schedules a 30-second
 * LoadTimeoutTask, which onPageFinished disarms. Network errors switch the view to about:blank
 * before errorListener is called, while timeouts only stop loading. State is shared through
 * AlWebView's currentUrl, errorListener and downloadListener and through ignoreKnownErrors here;
 * release must be the last call, since it clears the owner view.
 */
package cn.m4399.operate.support.component.webview;

import app.operate.ActivityHelper;
import app.operate.AppChecks;
import app.operate.Logger;
import app.operate.NetworkUtils;
import app.operate.ResourceUtils;
import app.operate.SdkContext;
import app.download.DownloadManagerHelper;
import app.res.ResourceIds;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.m4399.operate.support.network.HttpsConfig;

/**
 * AlWebViewClient is used to interact with webview.
 */
public class AlWebViewClient extends WebViewClient {
    private AlWebView webView;
    private Context context;
    /**
     * When true, the API 23+ onReceivedError drops four common net:: errors; loadUrlWithHeaders
     * sets it to false.
     */
    boolean ignoreKnownErrors = true;
    /**
     * Becomes null after release or after a filter intercepts, and from then on no timeouts are
     * scheduled.
     */
    private LoadTimeoutTask timeoutTask;
    /**
     * URL of the latest onPageStarted; a timeout fires only while this is still the URL it was
     * scheduled for.
     */
    private String lastPageUrl;
    /**
     * Once a filter's matches has returned true, handleFilter skips all filters until
     * setUrlFilters resets this flag.
     */
    private boolean filterMatched;
    private UrlFilter[] urlFilters;

    protected AlWebViewClient(Context context, AlWebView webView) {
        this.webView = webView;
        this.context = context;
        this.timeoutTask = new LoadTimeoutTask();
    }

    /**
     * With no connectivity the no-connection text wins. Otherwise the error text is matched
     * case-insensitively: "net::ERR_TIMED_OUT" gives the timeout text,
     * "net::ERR_INTERNET_DISCONNECTED" the no-connection text, and anything else the general text.
     */
    private static String networkErrorText(String errorMessage) {
        if (!AppChecks.isNetworkAvailable()) {
            return ResourceUtils.getString(ResourceIds.m4399_network_error_no_connection);
        } else {
            final String upper = errorMessage.toUpperCase();
            if (upper.contains("INTERNET_DISCONNECTED")) {
                // 原因：与互联网的连接已中断。
                return ResourceUtils.getString(ResourceIds.m4399_network_error_no_connection);
            } else if (upper.contains("TIMED_OUT")) {
                // 请求超时。
                return ResourceUtils.getString(ResourceIds.m4399_network_error_timeout);
            } else {
                return ResourceUtils.getString(ResourceIds.m4399_network_error_normal);
            }
        }
    }

    /**
     * Matches only a literal lowercase ".apk" ending. Returning true keeps WebView from navigating
     * to the file.
     */
    private boolean handleApk(WebView view, String url) {
        if (url.endsWith(".apk")) {
            view.stopLoading();
            DownloadManagerHelper downloadListener = webView.downloadListener;
            if (downloadListener != null) {
                downloadListener.startDownload(url);
            } else {
                new DownloadManagerHelper().startDownload(url);
            }
            return true;
        }
        return false;
    }

    private static boolean handleMailto(String url) {
        // split(":") drops trailing empty parts, so a bare "mailto:" has one part and is not
        // handled. The link counts as handled even when no app opens it, and a toast is shown in
        // that case.
        if (url.startsWith("mailto") && url.split(":").length >= 2) {
            if (!ActivityHelper.startActivityNewTask(new Intent(Intent.ACTION_SENDTO, Uri.parse(url)))) {
                ActivityHelper.showToastRes(ResourceIds.m4399_webview_unsupported_scheme);
            }
            return true;
        }
        return false;
    }

    /**
     * A filter's test decides whether to intercept, and its matches result decides whether
     * filtering stops for the rest of this filter set. Interception stops the load and cancels the
     * timeout for good.
     */
    private boolean handleFilter(WebView webView, String url) {
        if (urlFilters != null && urlFilters.length > 0 && !filterMatched) {
            for (UrlFilter filter : urlFilters) {
                if (filter != null && filter.test(url)) {
                    webView.stopLoading();
                    if (timeoutTask != null) {
                        timeoutTask.cancel();
                        timeoutTask = null;
                    }
                    filterMatched = filter.matches(url);
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean handleSms(String url) {
        if (url.startsWith("sms") && url.split(":").length >= 2) {
            // Example: "sms:123" opens a composer for "smsto:123". Returns false if no activity
            // starts, so the next handler gets a try.
            String number = url.split(":")[1];
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("smsto:" + number));
            return ActivityHelper.startActivityNewTask(intent);
        }
        return false;
    }

    private static boolean handleTel(String url) {
        if (url.startsWith("tel") && url.split(":").length >= 2) {
            // ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
            return ActivityHelper.startActivityNewTask(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
        }
        return false;
    }

    final void setUrlFilters(UrlFilter... filters) {
        this.urlFilters = filters;
        this.filterMatched = false;
    }

    /**
     * AlWebView.release swaps in plain clients before calling this, so no callback here runs
     * afterwards with webView cleared.
     */
    final void release() {
        urlFilters = null;
        if (timeoutTask != null) {
            timeoutTask.cancel();
            timeoutTask = null;
        }
        webView = null;
        context = null;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Logger.debugFormat("++++++  onPageFinished: %s", url);
        // Re-enables the image loading that AlWebView.init turned off below KitKat.
        WebSettings webSettings = view.getSettings();
        if (!webSettings.getLoadsImagesAutomatically()) {
            webSettings.setLoadsImagesAutomatically(true);
        }
        if (timeoutTask != null) {
            // Emptying pendingUrl makes a timeout that still fires do nothing.
            timeoutTask.pendingUrl = "";
        }
        view.requestFocus();
        // Clear the history once the initially loaded page has finished.
        if (url.equals(webView.currentUrl)) {
            view.clearHistory();
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Logger.debugFormat(">>>>>>  onPageStarted : %s", url);
        // Recorded before filtering, so a timeout scheduled for an earlier page can no longer
        // match.
        lastPageUrl = url;
        if (handleFilter(view, url)) {
            return;
        }
        if (null != timeoutTask) {
            // Replaces any earlier pending timeout.
            timeoutTask.schedule(url);
        }
    }

    @Override
    public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // This overload acts from API 23 and the int overload below acts only before it, so each
        // error is handled once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String url = request.getUrl().toString();
            String errorDescription = error.getDescription().toString();
            int errorCode = error.getErrorCode();
            Logger.debugFormat("======  onReceivedError: %s, %s, %d", errorDescription, url, errorCode);
            if (handleFilter(view, url)) {
                return;
            }

            // These four errors are dropped with no report, and only while ignoreKnownErrors is
            // true.
            if (ignoreKnownErrors &&
                    (
                            errorDescription.equals("net::ERR_FAILED") ||
                                    errorDescription.equals("net::ERR_NAME_NOT_RESOLVED") ||
                                    errorDescription.equals("net::ERR_CONNECTION_ABORTED") ||
                                    errorDescription.equals("net::ERR_UNKNOWN_URL_SCHEME")
                    )
            ) {
                return;
            }
            // Errors on subresources raise no callback but are still reported below.
            if (null != webView.errorListener && request.isForMainFrame()) {
                view.loadUrl("about:blank");
                webView.errorListener.onMessage(url, networkErrorText(errorDescription));
            }

            HttpsConfig.getHttpClient().reportNetworkError(errorCode, url);
        }
    }

    @Override
    public final void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String url = request.getUrl().toString();
            int statusCode = errorResponse.getStatusCode();
            Logger.debugFormat("======  onReceivedHttpError: %s, %s, %s", url, request.getRequestHeaders(), statusCode);
            // HTTP status errors are only reported; the page is not switched and the listener is
            // not called.
            HttpsConfig.getHttpClient().reportHttpError(statusCode, url);
        }
        super.onReceivedHttpError(view, request, errorResponse);
    }

    @SuppressLint("WebViewClientOnReceivedSslError")
    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        SdkContext.Options options = SdkContext.getOptions();

        // With ignoreSslError set, the certificate error is accepted without asking. Otherwise a
        // dialog built on the client's context lets the user continue or cancel.
        if (options.ignoreSslError) {
            handler.proceed();
        } else {// 证书错误时提示告知用户风险
            new AlertDialog.Builder(context)
                    .setTitle(ResourceIds.m4399_webview_ssl_error_title)
                    .setMessage(ResourceIds.m4399_webview_ssl_error_message)
                    .setPositiveButton(ResourceIds.m4399_action_goon, new SslProceedListener(handler))
                    .setNegativeButton(ResourceIds.m4399_action_cancel, new SslCancelListener(handler))
                    .create()
                    .show();
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        Logger.debugFormat("******  shouldOverrideUrlLoading: %s", url);
        // Handlers run in this order and the first one that returns true ends the chain; true
        // means WebView does not load the URL. The sms and tel handlers return false when no app
        // starts, so the URL falls through.
        return handleSms(url)
                || handleTel(url)
                || handleMailto(url)
                || handleApk(view, url)
                || handleFilter(view, url)
                || super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // When this check fails, only the default handling runs and none of the SDK handlers do.
        if (NetworkUtils.sdkInt >= Build.VERSION_CODES.LOLLIPOP) {
            String url = request.getUrl().toString();
            Logger.debugFormat("++++++  shouldOverrideUrlLoading: %s", url);
            return
                    handleSms(url)
                            || handleTel(url)
                            || handleMailto(url)
                            || handleApk(view, url)
                            || handleFilter(view, url)
                            || super.shouldOverrideUrlLoading(view, request);
        } else {
            return super.shouldOverrideUrlLoading(view, request);
        }
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Unlike the API 23 overload, this one reports before notifying, has no known-error skip
        // and no main-frame check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Logger.debugFormat("=====-  onReceivedError: %s, %s, %d", description, failingUrl, errorCode);
            if (handleFilter(view, failingUrl)) {
                return;
            }
            HttpsConfig.getHttpClient().reportNetworkError(errorCode, failingUrl);
            if (webView.errorListener != null) {
                view.loadUrl("about:blank");
                webView.errorListener.onMessage(failingUrl, networkErrorText(description));
            }
        }
    }

    /**
     * All timeouts share one main-looper Handler, so schedule and cancel affect at most one
     * pending run.
     */
    private final class LoadTimeoutTask implements Runnable {
        private String pendingUrl;
        private final Handler handler = new Handler(Looper.getMainLooper());

        LoadTimeoutTask() {
        }

        final void cancel() {
            pendingUrl = "";
            // A null token removes every callback and message this handler holds.
            handler.removeCallbacksAndMessages(null);
        }

        /**
         * Posts the outer timeoutTask field, which is this instance while it is set. Example: a
         * page started at 0 ms and not finished is checked at 30,000 ms.
         */
        final void schedule(String url) {
            int max_time = 30_000;
            handler.removeCallbacks(timeoutTask);
            timeoutTask.pendingUrl = url;
            handler.postDelayed(timeoutTask, max_time);
        }

        @Override
        public final void run() {
            // Fires only if the page is still unfinished and no later page has started. It then
            // stops loading and reports the timeout text, but does not load about:blank.
            if (!TextUtils.isEmpty(pendingUrl) && pendingUrl.equals(lastPageUrl)) {
                if (webView.errorListener != null) {
                    webView.stopLoading();
                    webView.errorListener.onMessage(pendingUrl, ResourceUtils.getString(ResourceIds.m4399_network_error_timeout));
                }
            }
        }
    }
}
