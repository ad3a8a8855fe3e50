package app.pay;

import android.os.Handler;
import android.support.v4.app.FragmentActivity;

import app.operate.Logger;
import app.operate.Result;
import app.operate.ResultCallback;
import app.res.ResourceIds;
import cn.m4399.operate.support.component.webview.AlWebView;
import cn.m4399.operate.support.component.webview.JsMessageCallback;
import cn.m4399.operate.support.component.webview.UrlFilter;
import event.ErrorReporter;
import payment.PayStatus;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Loads the WeChat H5 pay page and hands its weixin:// scheme over to WeChat.
 */
final class WechatH5Channel extends SchemeLaunchChannel {
    @Override
    protected final void startPay(
            final FragmentActivity activity, JSONObject order, final ResultCallback<PayStatus> callback) {
        // Init the WebView.
        final String url = order.optString("url");
        Logger.debugFormat("*********: load wechat h5 url: %s", url);

        final AlWebView webView = new AlWebView(activity);

        final Handler handler = new Handler(activity.getMainLooper());
        // Timeout path: reports code 3 with the launch-timeout message, finishes the channel,
        // stops loading and releases the web view.
        final Runnable timeout = new Runnable() {
            @Override
            public void run() {
                callback.onResult(require(new Result<PayStatus>(3,
                        ResourceIds.m4399_ope_pay_impl_wechat_launch_timeout, false)));

                finishChannel();
                webView.stopLoading();
                webView.release();

                handler.removeCallbacks(this);
            }
        };
        handler.postDelayed(timeout, 80 * 1000);

        HashMap<String, String> headers = new HashMap<>();
        headers.put("Referer", "https://pay.example");
        webView.loadUrlWithHeaders(url, headers, new JsMessageCallback() {
            @Override
            public void onMessage(String s, String s1) {
                // The timer is cancelled first so the timeout cannot later deliver a second result
                // for the same payment.
                handler.removeCallbacks(timeout);

                ErrorReporter reporter = new ErrorReporter();
                reporter.setAction("pay.third.wechat.request_scheme");
                // The message's first argument is reported as the URL and the second as the error
                // response, with status 3.
                reporter.setUrl(s);
                reporter.setErrorResponse(s1);
                reporter.setStatusCode(3);
                reporter.submit();

                callback.onResult(require(new Result<PayStatus>(3,
                        ResourceIds.m4399_ope_pay_impl_wechat_error_miss_protocol, false)));

                webView.release();
            }
        }, new UrlFilter() {
            @Override
            public boolean test(String url) {
                return url.contains("weixin://");
            }

            @Override
            public boolean matches(String url) {
                // Cancelled before launching so the caller is not told afterwards that the launch
                // timed out.
                handler.removeCallbacks(timeout);

                launchWeChat(activity, url, callback);
                finishChannel();

                webView.release();

                return true;
            }
        });
    }
}
