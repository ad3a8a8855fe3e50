/*
 * Translucent, title-less dialog that shows a web page under a themed title bar. The constructor
 * only stores the title and URL. The first show builds the window styling and layout, then creates
 * the WebView and loads the URL; later show calls reuse both. goBack steps back through the
 * WebView history or dismisses, and dismiss also stops loading.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.config.ThemeHolder;
import app.store.TermsStrings;

public final class WebPageDialog extends Dialog {
  /**
   * Null until the first show; goBack dereferences it without a check, so show must run first.
   */
  WebView webView;

  private LinearLayout contentLayout;
  private String title;
  private String url;

  public WebPageDialog(Context context, String title, String url) {
    super(context, android.R.style.Theme_Translucent_NoTitleBar);
    try {
      this.title = title;
      this.url = url;
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public final void goBack() {
    if (webView.canGoBack()) {
      webView.goBack();
    } else {
      dismiss();
    }
  }

  @Override
  public final void dismiss() {
    // The null check allows dismiss before show, when no WebView exists yet.
    super.dismiss();
    if (webView != null) {
      webView.stopLoading();
    }
  }

  @Override
  public final void show() {
    // contentLayout doubles as the "already built" flag. requestWindowFeature must come before
    // setContentView, so it runs only on this first pass.
    if (contentLayout == null) {
      requestWindowFeature(Window.FEATURE_NO_TITLE);
      getWindow().setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, 0);

      final UiTheme uiTheme = ThemeHolder.of(getContext()).theme();
      // setStatusBarColor needs Lollipop or later, and a theme colour of 0 leaves the bars
      // unchanged. The same colour is used for the navigation bar.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
          && uiTheme.getStatusBarColor() != 0) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().setStatusBarColor(uiTheme.getStatusBarColor());
        getWindow().setNavigationBarColor(uiTheme.getStatusBarColor());
      }
      // Light status bar (dark icons) when the theme asks for it.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        if (uiTheme.isLightStatusBar()) {
          getWindow()
              .getDecorView()
              .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
          getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
      }

      try {
        contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        ViewGroup.LayoutParams contentLayoutParams =
            new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentLayout.setLayoutParams(contentLayoutParams);

        UiTheme themeModel = ThemeHolder.of(getContext()).theme();
        // -1 means the theme has no custom title layout. The layout is inflated with attachToRoot
        // false so that createTitleBar can add it to the bar.
        if (themeModel.getLayoutRes() != -1) {
          View titleLayout =
              getLayoutInflater().inflate(themeModel.getLayoutRes(), contentLayout, false);

          RelativeLayout titleBar =
              DialogViews.createTitleBar(getContext(), titleLayout, 0,
                  TextUtils.isEmpty(title) ? TermsStrings.serviceTermNames[0] : title, null);
          String closeViewName = themeModel.getCloseViewName();
          if (!TextUtils.isEmpty(closeViewName)) {
            Context context = getContext();
            int id =
                context
                    .getResources()
                    .getIdentifier(closeViewName, "id", context.getPackageName());
            // getIdentifier returns 0 when no such id exists. The exception is then caught below,
            // so the title bar is never added, but the WebView is still placed under an empty
            // header.
            if (id != 0) {
              View closeView = titleBar.findViewById(id);
              // An id that exists in resources but not in this bar leaves the bar without a close
              // listener, and no error is raised.
              if (closeView != null) {
                closeView.setOnClickListener(new ShowControlsTask(this));
              }

            } else {
              throw new Resources.NotFoundException(closeViewName);
            }
          }

          contentLayout.addView(titleBar);
        } else {
          // Without a custom layout, the default bar gets a back button with PendingAction as its
          // click listener.
          RelativeLayout titleBarShortcut =
              DialogViews.createTitleBar(
                  getContext(),
                  null,
                  2236962,
                  TextUtils.isEmpty(title) ? TermsStrings.serviceTermNames[0] : title,
                  new PendingAction(this));

          contentLayout.addView(titleBarShortcut);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      setContentView(contentLayout);
    }

    // Checked apart from contentLayout so that the WebView is created and loaded only once.
    if (webView == null) {
      final UiTheme uiTheme = ThemeHolder.of(getContext()).theme();
      webView = new WebView(getContext());
      WebSettings settings = webView.getSettings();
      // 禁用文件系统
      settings.setAllowFileAccess(false);
      settings.setAllowContentAccess(false);
      // 禁用保存密码
      settings.setSavePassword(false);

      // Whether DOM storage is on comes from the theme.
      settings.setDomStorageEnabled(uiTheme.isDomStorageEnabled());

      settings.setJavaScriptEnabled(true);

      LinearLayout.LayoutParams webViewLayoutParams =
          new LinearLayout.LayoutParams(
              LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
      // Added after the title bar, so the page sits below it in the vertical layout.
      contentLayout.addView(webView, webViewLayoutParams);

      // Below API 17, removes the named JavaScript interfaces that older WebViews register by
      // default.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
      }

      // A plain WebViewClient keeps link navigation inside this WebView instead of passing it to a
      // browser.
      webView.setWebViewClient(new WebViewClient());
      webView.loadUrl(url);
    }

    // The dialog is shown only after the window features and content are in place.
    super.show();
  }
}
