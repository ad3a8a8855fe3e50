/*
 * The host's part: the device's web view. Robolectric's keeps the last address it was given, a
 * script run on the page included; this one knows the page it shows: the last address it loaded.
 * It supplies nothing of the app.
 */
package host;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.Map;

@Implements(WebView.class)
public class DeviceWebView extends ShadowWebView {
    private String page;

    @Implementation
    @Override
    protected void loadUrl(String url, Map<String, String> headers) {
        super.loadUrl(url, headers);
        if (!url.startsWith("javascript:")) {
            page = url;
        }
    }

    /** The address of the page shown, or null. */
    public String page() {
        return page;
    }
}
