/*
 * Hosts an AlWebView in a dialog, with a navigation bar placed according to navMode. An error view
 * is shown when onMessage, its JsMessageCallback, is called. After each page load the return
 * button goes back in web history when possible, or else closes the dialog. initData sets navBar
 * and webView, and onMessage, retryLoad and the page callback use them, so initData must run
 * first. retryLoad also needs errorView, which only onMessage inflates. Subclasses supply URL
 * filters through createPlugins and change closing through onCloseClicked.
 */
package cn.m4399.operate.support.app;

import app.res.IdRes;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewStub;
import android.webkit.WebView;

import cn.m4399.operate.support.component.webview.AlWebView;
import cn.m4399.operate.support.component.webview.AlWebViewClient;
import cn.m4399.operate.support.component.webview.JsMessageCallback;
import cn.m4399.operate.support.component.webview.UrlFilter;

/**
 * A <code>Dialog</code> class for showing web page in web view.
 */
public class WebDialog extends AbsDialog implements JsMessageCallback {
    private final int navMode;
    private NavigationBar navBar;
    protected final String url;

    public AlWebView webView;
    protected View errorView;

    public WebDialog(Activity activity, String url, int navMode, DialogParams params) {
        super(activity, params);
        this.url = url;
        this.navMode = navMode;
    }

    @Override
    public void onMessage(String mark, String message) {
        // The error stub is inflated only on the first message, and later messages reuse that
        // view.
        if (errorView == null) {
            errorView = ((ViewStub) findViewById(IdRes.m4399_webview_stub_error_view)).inflate();
        }
        errorView.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
        // While the error view shows, the return button closes the dialog instead of going back in
        // web history.
        navBar.setOnReturnClick(new DismissClickListener(this));
        errorView.findViewById(IdRes.m4399_webview_error_view_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retryLoad();
            }
        });
        // The error header leads to the system settings
        errorView.findViewById(IdRes.m4399_webview_error_view_header).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getContext().startActivity(new Intent("android.settings.SETTINGS"));
            }
        });
    }

    @Override
    protected final void initViews() {
        applyWidth();
    }

    @Override
    protected void initData() {
        // Init navigation bar and set title of dialog:
        // mode 0 puts the bar outside, mode 1 inside, any other mode has no bar
        NavigationBar bar;
        if (navMode == 0 || navMode == 1) {
            final boolean insideNav = navMode == 1;
            ((ViewStub) findViewById(insideNav ?
                    IdRes.m4399_webview_stub_inside_nav :
                    IdRes.m4399_webview_stub_outside_nav)).inflate();
            // Bind title
            bar = new NavigationBar(findViewById(IdRes.m4399_navigation_bar));
            // Only the outside bar gets a title, and with the inside bar no title is set. When
            // both are given, titleRes is applied last and wins. For example, title "A" with
            // titleRes 5 shows the string whose id is 5.
            if (!insideNav) {
                if (params.title != null) {
                    bar.setTitle(params.title);
                }
                if (params.titleRes > 0) {
                    bar.setTitle(params.titleRes);
                }
            }
        } else {
            if (params.title != null) {
                setTitle(params.title);
            }
            if (params.titleRes > 0) {
                setTitle(params.titleRes);
            }
            // The null bar lets onMessage and the page callback call navBar without checking for a
            // real bar.
            bar = new NavigationBar.NullNavigationBar(getContext());
        }
        navBar = bar;

        webView = findViewById(IdRes.m4399_webview_parent);
        webView.setWebClient(new AlWebViewClient(getContext(), webView) {
            @Override
            public void onPageFinished(WebView view, String addr) {
                // If the view can go back, return steps back in history and the close button is
                // shown to dismiss. Otherwise return dismisses, and a close button shown earlier
                // keeps its listener.
                if (webView.canGoBack(addr)) {
                    navBar.setOnReturnClick(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            webView.goBack();
                        }
                    }).setCloseListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onCloseClicked();
                        }
                    });
                } else {
                    bindReturnAction(WebDialog.this);
                }
                super.onPageFinished(view, addr);
            }
        });
        // This dialog is passed as the listener argument, which is the JsMessageCallback it
        // implements.
        webView.loadUrlWithListener(url, this, createPlugins());
    }

    protected final void addJsInterface(Object object) {
        // This method looks up the web view itself, so it can run before initData. Page scripts
        // see the object under the name SmJsInterface.
        webView = findViewById(IdRes.m4399_webview_parent);
        webView.addJavascriptInterface(object, "SmJsInterface");
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Exit webView
        final WebView webView = this.webView.findViewById(IdRes.m4399_native_webview);
        if (webView != null) {
            webView.destroy();
        }
    }

    protected UrlFilter[] createPlugins() {
        return new UrlFilter[0];
    }

    protected void onCloseClicked() {
        dismiss();
    }

    /**
     * A static form so the anonymous web client can bind the dismiss action through the outer
     * dialog.
     */
    static void bindReturnAction(WebDialog self) {
        self.navBar.setOnReturnClick(new DismissClickListener(self));
    }

    public final void retryLoad() {
        // This depends on errorView from an earlier onMessage. It shows the web view again, hides
        // the error view and reloads the original url.
        webView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        webView.loadUrlAndClearHistory(url);
    }
}
