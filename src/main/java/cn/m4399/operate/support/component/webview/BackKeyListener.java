/*
 * Lets the hardware back key navigate back through the page history, but only when the page can go
 * back and the network is available.
 */
package cn.m4399.operate.support.component.webview;

import android.view.KeyEvent;
import android.view.View;

import app.operate.AppChecks;

final class BackKeyListener implements View.OnKeyListener {
    final AlWebView webView;

    BackKeyListener(AlWebView webView) {
        this.webView = webView;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && keyCode == KeyEvent.KEYCODE_BACK) {
            AlWebView alWebView = webView;
            // Otherwise the key is not consumed, so the surrounding view or dialog handles back as
            // usual.
            if (alWebView.webView.canGoBack() && AppChecks.isNetworkAvailable()) {
                alWebView.webView.goBack();
                return true;
            }
        }
        return false;
    }
}
