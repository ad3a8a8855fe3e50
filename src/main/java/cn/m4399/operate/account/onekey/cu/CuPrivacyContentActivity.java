/*
 * Shows a privacy page in a WebView inside a layout taken from the login UI config, with its title
 * and URL from intent extras, and wipes the WebView's data and cookies when destroyed.
 */
package cn.m4399.operate.account.onekey.cu;

import app.res.IdRes;
import app.res.ResourceIds;

import account.SdkFacade;


import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

public class CuPrivacyContentActivity extends FragmentActivity {

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needs the current login provider to be a CuLoginManager whose authUiConfig was set by
        // startLoginActivity, otherwise the cast or the null config fails.
        setContentView(((CuLoginManager) SdkFacade.getInstance().getLoginProvider()).getAuthUiConfig().getPrivacyWebviewRes());

        TextView titleTv = (TextView) findViewById(IdRes.ct_account_webview_title);
        // The title view keeps its layout text when no title extra is given.
        if (getIntent() != null &&  getIntent().getStringExtra("UcPrivacyContentActivity.KEY_TITLE") != null) {
            titleTv.setText(getIntent().getStringExtra("UcPrivacyContentActivity.KEY_TITLE"));
        }
        CuPrivacyBackListener returnListener = new CuPrivacyBackListener(this);
        View returnView = findViewById(IdRes.ct_account_webview_return);
        returnView.setClickable(true);
        returnView.setFocusable(true);
        returnView.setOnClickListener(returnListener);

        WebView webView = (WebView) findViewById(IdRes.ct_account_webview);
        webView.setWebChromeClient(new CuPrivacyChromeClient(this));
        webView.setWebViewClient(new CuPrivacyPageClient(webView));
        WebSettings settings = webView.getSettings();
        // JavaScript, DOM storage and databases are on for the loaded page, while file access is
        // off.
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(false);
        settings.setAllowContentAccess(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        // Mixed content mode exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // The entry extra wins; without it the default privacy URL from string resources is
        // loaded.
        webView.loadUrl(getIntent() != null && getIntent().getStringExtra("UcPrivacyContentActivity.KEY_ENTRY") != null ? getIntent().getStringExtra("UcPrivacyContentActivity.KEY_ENTRY") : getString(ResourceIds.m4399_login_privacy_protocol_unicom));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        WebView mWebView = (WebView) findViewById(IdRes.ct_account_webview);
        mWebView.clearHistory();
        mWebView.clearFormData();
        mWebView.clearCache(true);
        //清除cookie
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        // CookieManager is shared by the whole app, so this removes every WebView cookie, not just
        // this page's.
        cookieManager.removeAllCookie();
    }

    @Override
    public final void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }
}
