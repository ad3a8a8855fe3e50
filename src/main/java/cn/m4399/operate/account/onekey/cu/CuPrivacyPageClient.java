/*
 * Hides the web view it was built with while a page loads and shows it when loading finishes,
 * acting on the stored view rather than the one passed to the callbacks.
 */
package cn.m4399.operate.account.onekey.cu;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 联通隐私条款页面加载监听，用于处理加载状态。
 */
final class CuPrivacyPageClient extends WebViewClient {
    private final WebView webView;

    CuPrivacyPageClient(WebView webView) {
        this.webView = webView;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        webView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // INVISIBLE rather than GONE keeps the view's layout space during the load.
        webView.setVisibility(View.INVISIBLE);
    }
}
