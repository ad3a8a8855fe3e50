/*
 * Load-error listener for the coupon web view. On any message it hides the web view and shows the
 * provider's error view, inflating it from a ViewStub the first time. The error view offers two
 * actions. Tapping its container restores the web view and reloads the original URL with history
 * cleared. Tapping its header opens the system settings screen.
 */
package cn.m4399.operate.api;

import app.res.IdRes;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewStub;

import cn.m4399.operate.support.component.webview.AlWebView;
import cn.m4399.operate.support.component.webview.JsMessageCallback;

final class WebErrorHandler implements JsMessageCallback {
    final CloudGameCouponViewProvider provider;
    final View rootView;
    final AlWebView webView;
    final String url;
    final Activity activity;

    WebErrorHandler(CloudGameCouponViewProvider cloudCouponView,
                    View parent, AlWebView alWebView, String address, FragmentActivity act) {
        provider = cloudCouponView;
        rootView = parent;
        webView = alWebView;
        url = address;
        activity = act;
    }

    @Override
    public final void onMessage(String topic, String message) {
        // The inflated view is cached on the provider because a ViewStub can inflate only once.
        // After inflation the stub is gone from the layout, so a second lookup would not find it.
        if (provider.errorView == null) {
            provider.errorView = ((ViewStub) rootView.findViewById(IdRes.m4399_webview_stub_error_view))
                    .inflate();
        }
        provider.errorView.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
        // Both listeners are set again on every error. Each call replaces the earlier listener, so
        // repeated errors never stack handlers.
        provider.errorView.findViewById(IdRes.m4399_webview_error_view_container)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        webView.setVisibility(View.VISIBLE);
                        provider.errorView.setVisibility(View.GONE);
                        // The web view is shown before reloading. If the reload also fails, this
                        // handler runs again and hides it.
                        webView.loadUrlAndClearHistory(url);
                    }
                });
        provider.errorView.findViewById(IdRes.m4399_webview_error_view_header).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.startActivity(new Intent("android.settings.SETTINGS"));
                    }
                });
    }
}
