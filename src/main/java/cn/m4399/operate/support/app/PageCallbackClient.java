/*
 * Reports each page start to a ResultCallback and, on each finished page, rebinds the fragment's
 * navigation bar the way HtmlFragment's own client does, with ReloadClickListener on return and
 * BackClickListener on close. HtmlFragment.attachResultCallback installs it in place of the client
 * from initViews.
 */
package cn.m4399.operate.support.app;

import app.operate.Result;
import app.operate.ResultCallback;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;

import cn.m4399.operate.extension.person.NewBindIdCardFragment;
import cn.m4399.operate.support.component.webview.AlWebView;
import cn.m4399.operate.support.component.webview.AlWebViewClient;

final class PageCallbackClient extends AlWebViewClient {
    final ResultCallback callback;
    final HtmlFragment fragment;

    PageCallbackClient(NewBindIdCardFragment newbindidcardfragment, Context context,
                       AlWebView alwebview, ResultCallback resultcallback) {
        super(context, alwebview);
        fragment = newbindidcardfragment;
        callback = resultcallback;
    }

    @Override
    public final void onPageStarted(WebView webView, String url, Bitmap favicon) {
        super.onPageStarted(webView, url, favicon);
        // Fires on every page start, so the callback can receive SUCCESS more than once.
        callback.onResult(Result.SUCCESS);
    }

    @Override
    public final void onPageFinished(WebView webView, String url) {
        // When the web view cannot go back, the return click is handed to HtmlClickListener
        // instead.
        if (!fragment.webView.canGoBack(url)) {
            HtmlFragment.showErrorView(fragment);
        } else {
            // Set the bottom navigation bar to return to the last page or dismiss dialog.
            fragment.navigator.setOnReturnClick(new ReloadClickListener(this))
                    .setCloseListener(new BackClickListener(this));
        }
        super.onPageFinished(webView, url);
    }
}
