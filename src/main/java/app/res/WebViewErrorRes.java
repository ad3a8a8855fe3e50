package app.res;

/**
 * The array resource identifiers for WebView errors.
 */
public final class WebViewErrorRes {
    private WebViewErrorRes() {
    }

    /**
     * Must equal the id the build assigns to this array resource.
     */
    public static final int m4399_webview_error_titles = 2130903054;
}
