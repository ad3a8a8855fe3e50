/*
 * Shows a web page in an AlWebView, either as a page inside AbsActivity or as a dialog. A builder
 * stores navigation mode, title, progress style and URL in the arguments. isArgumentsValid copies
 * the URL and progress style into fields, initViews chooses a navigation bar and installs the web
 * and chrome clients, and onViewCreated loads entryUrl. After each finished page the web client
 * rebinds the navigation bar's return and close buttons. A JavaScript message through onMessage
 * swaps the web view for an error view that can reload or open system settings.
 */
package cn.m4399.operate.support.app;

import app.operate.ResultCallback;
import app.operate.SdkContext;
import app.res.LayoutIds;
import app.res.IdRes;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.webkit.WebView;

import cn.m4399.operate.component.OperateActivity;
import cn.m4399.operate.extension.person.NewBindIdCardFragment;
import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.support.component.webview.AlWebView;
import cn.m4399.operate.support.component.webview.AlWebViewClient;
import cn.m4399.operate.support.component.webview.FileChooseWebChromeClient;
import cn.m4399.operate.support.component.webview.JsMessageCallback;
import cn.m4399.operate.support.component.webview.UrlFilter;

public class HtmlFragment extends AbsFragment implements JsMessageCallback {
    private static final String KEY_NAVIGATION = "HtmlFragment.KEY_NAVIGATION";
    private static final String KEY_ENTRY_URL = "HtmlFragment.KEY_ENTRY_URL";
    private static final String kEY_PROGRESS_STYLE = "HtmlFragment.kEY_PROGRESS_STYLE";
    /**
     * Set by isArgumentsValid; stays null when the fragment has no arguments.
     */
    protected String entryUrl;
    protected NavigationBar navigator;
    public AlWebView webView;
    protected int progressStyle;
    protected FileChooseWebChromeClient chromeClient;
    /**
     * Inflated lazily by onMessage and cleared in onDestroyView.
     */
    protected View errorView;

    public static HtmlFragmentBuilder builder() {
        return new HtmlFragmentBuilder();
    }

    /**
     * Only rebinds the navigator's return click to a HtmlClickListener for the fragment; the error
     * view is not touched here.
     */
    static void showErrorView(HtmlFragment fragment) {
        fragment.navigator.setOnReturnClick(new HtmlClickListener(fragment));
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.m4399_ope_support_fragment_html;
    }

    @Override
    protected boolean isArgumentsValid() {
        OperateSdk.getInstance();
        if (SdkContext.getContext() == null) {
            // Abort the initializing procedure in an unexpected state of the SDK.
            return false;
        }

        Bundle args = getArguments();
        if (args != null) {
            // Missing keys give progress style 0 and an empty URL.
            progressStyle = args.getInt(kEY_PROGRESS_STYLE, 0);
            entryUrl = args.getString(KEY_ENTRY_URL, "");
        }
        return true;
    }

    @Override
    protected void initViews() {
        // No arguments give mode 2, arguments without the key give 0. Mode 0 inflates the outside
        // bar and shows the title, mode 1 inflates the inside bar without a title, and any other
        // value, such as 2, uses NullNavigationBar, so navigator is never null after this method.
        int navigation = getArguments() == null ? 2 : getArguments().getInt(KEY_NAVIGATION, 0);
        NavigationBar navigationBar;
        boolean inflateNav = navigation == 0 || navigation == 1;
        if (inflateNav) {
            int navStubId = navigation == 1 ?
                    IdRes.m4399_webview_stub_inside_nav : IdRes.m4399_webview_stub_outside_nav;
            ((ViewStub) findView(navStubId)).inflate();
            navigationBar = new NavigationBar(rootView);
            String title = getTitleText();
            if (navigation == 0 && !TextUtils.isEmpty(title)) {
                navigationBar.setTitle(title);
            }
        } else {
            navigationBar = new NavigationBar.NullNavigationBar(getContext());
        }
        navigator = navigationBar;

        // The web view must be set up here, before onViewCreated loads entryUrl into it.
        webView = findView(IdRes.m4399_webview_parent);
        webView.setMode(progressStyle);
        webView.setWebClient(new AlWebViewClient(getContext(), webView) {
            @Override
            public void onPageFinished(WebView webView, String url) {
                // Rebinding happens on every finished page: when canGoBack(url) is false the
                // return click goes to HtmlClickListener, otherwise return steps back in the web
                // history and close calls onBackOrDismiss.
                if (!HtmlFragment.this.webView.canGoBack(url)) {
                    HtmlFragment.showErrorView(HtmlFragment.this);
                } else {
                    // Let the navigation bar go back in the web history.
                    navigator.setOnReturnClick(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            HtmlFragment.this.webView.goBack();
                        }
                    }).setCloseListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onBackOrDismiss();
                        }
                    });
                }
                super.onPageFinished(webView, url);
            }
        });
        // Kept in a field so onActivityResult can hand file-chooser results to it.
        chromeClient = new FileChooseWebChromeClient(this, webView);
        webView.setChromeClient(chromeClient);
    }

    /**
     * Never consumes Back, so AbsActivity pops the back stack or finishes.
     */
    @Override
    public boolean onBackIntercepted() {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Every result is forwarded; no request code is filtered here.
        chromeClient.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reads the arguments early so the fields are set before onCreateView; the returned flag
        // is ignored here and onCreateView checks it again.
        isArgumentsValid();

        // The style takes effect only when the fragment is shown as a dialog.
        setStyle(STYLE_NORMAL, SdkContext.getOptions().theme);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // In dialog mode Back and outside touches cannot close it; closing goes through
        // onBackOrDismiss.
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setWindowAnimations(SdkContext.getOptions().windowAnimations);
        }
        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Release the native web view.
        if (webView != null) {
            // The native WebView is found inside AlWebView by id and destroyed; the AlWebView
            // wrapper itself is left in place.
            WebView webView = this.webView.findViewById(IdRes.m4399_native_webview);
            if (webView != null) {
                webView.destroy();
            }
        }
    }

    /**
     * Web view and error view will be recreated when the fragment returns from the stack.
     */
    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // The old error view belongs to the destroyed hierarchy; clearing it makes onMessage
        // inflate the new stub next time.
        errorView = null;
    }

    /**
     * cmd and msg are not inspected, so any message shows the error view; the stub is inflated
     * only on the first message per view hierarchy.
     */
    @Override
    public void onMessage(String cmd, String msg) {
        if (errorView == null) {
            ViewStub stub = findView(IdRes.m4399_webview_stub_error_view);
            errorView = stub.inflate();
        }
        errorView.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
        navigator.setOnReturnClick(new HtmlClickListener(this));

        errorView.findViewById(IdRes.m4399_webview_error_view_container).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Retry shows the web view again and reloads entryUrl with history
                        // cleared, so back navigation starts over.
                        webView.setVisibility(View.VISIBLE);
                        errorView.setVisibility(View.GONE);
                        webView.loadUrlAndClearHistory(entryUrl);
                    }
                });
        errorView.findViewById(IdRes.m4399_webview_error_view_header).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The header opens the system settings screen.
                        Intent intent = new Intent(Settings.ACTION_SETTINGS);
                        startActivity(intent);
                    }
                });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Passes this fragment as the JsMessageCallback plus the filters from createWebClients;
        // initViews must have run first, or webView is null.
        webView.loadUrlWithListener(entryUrl, this, createWebClients());
    }

    /**
     * Subclasses override to supply URL filters; the base supplies none.
     */
    protected UrlFilter[] createWebClients() {
        return new UrlFilter[0];
    }

    /**
     * In dialog mode it dismisses; otherwise it goes back through the host activity.
     */
    protected void onBackOrDismiss() {
        if (getDialog() != null) {
            dismiss();
            return;
        }
        goBack();
    }

    /**
     * Replaces the client installed by initViews with a PageCallbackClient, which rebinds the
     * navigation bar itself and reports SUCCESS to the callback on each page start. The cast
     * requires this instance to be a NewBindIdCardFragment. Does nothing before initViews has set
     * webView.
     */
    protected final void attachResultCallback(ResultCallback<Void> callback) {
        AlWebView webView = this.webView;
        if (webView != null) {
            Context context = getContext();
            AlWebView view = this.webView;
            NewBindIdCardFragment fragment1 = (NewBindIdCardFragment) this;
            webView.setWebClient(new PageCallbackClient(fragment1, context, view, callback));
        }
    }

    /**
     * Collects arguments for one HtmlFragment class; the same Bundle instance goes to the fragment
     * or to the launcher.
     */
    public static class HtmlFragmentBuilder {
        protected final Bundle args;
        protected Class<? extends HtmlFragment> fragmentClass;

        protected HtmlFragmentBuilder() {
            args = new Bundle();
            fragmentClass = HtmlFragment.class;
        }

        /**
         * The class must extend HtmlFragment, both for createFragment and for the reflective
         * construction in AbsActivity.
         */
        public final HtmlFragmentBuilder setFragmentClass(Class fragmentClass) {
            this.fragmentClass = fragmentClass;
            return this;
        }

        public final HtmlFragmentBuilder setNavigation(int navigation) {
            args.putInt(KEY_NAVIGATION, navigation);
            return this;
        }

        public final HtmlFragmentBuilder setProgressStyleDefault() {
            args.putInt(kEY_PROGRESS_STYLE, 1);
            return this;
        }

        /**
         * setTitle and setTitleRes share KEY_FRAGMENT_TITLE, so whichever is called last decides
         * the title.
         */
        public final HtmlFragmentBuilder setTitle(String title) {
            args.putString(KEY_FRAGMENT_TITLE, title);
            return this;
        }

        public final HtmlFragmentBuilder setTitleRes(Integer titleRes) {
            args.putInt(KEY_FRAGMENT_TITLE, titleRes);
            return this;
        }

        public final HtmlFragmentBuilder setUrl(String url) {
            args.putString(KEY_ENTRY_URL, url);
            return this;
        }

        /**
         * Nothing happens unless the activity is an AbsActivity; the page is put on its back
         * stack.
         */
        public final void show(FragmentActivity activity) {
            if (activity instanceof AbsActivity) {
                AbsFragment fragment = createFragment(fragmentClass, args);
                ((AbsActivity) activity).replaceFragment(fragment, true);
            }
        }

        /**
         * Launches a new OperateActivity with the platform's black full-screen theme.
         */
        public void showFullscreen(Activity activity) {
            showWithTheme(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        }

        /**
         * Starts OperateActivity with the builder's class as the entry fragment and the builder's
         * Bundle as its arguments.
         */
        public final void showWithTheme(Activity activity, int theme) {
            AbsActivity.ActivityLauncher launcher = AbsActivity.launcher(activity, OperateActivity.class);
            launcher.setEntryFragment(fragmentClass);
            launcher.setThemeRes(theme);
            launcher.setArguments(args);
            launcher.launch();
        }
    }
}
