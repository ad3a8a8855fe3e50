/*
 * Plays a single video URL full screen by loading a generated HTML page with an autoplaying video
 * element that has controls into a WebView inside the FullscreenDialog container. The back button
 * and, since fillContent enables cancelling, the system back key both close the dialog.
 */
package app.nav;

import util.StringUtils;

import android.content.Context;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

public class FullscreenVideoDialog extends FullscreenDialog {
    private final String videoUrl;
    /**
     * Created in fillContent; null until then.
     */
    public WebView webView;

    public FullscreenVideoDialog(Context context, String url) {
        super(context);
        this.videoUrl = url;
    }

    @Override  // app.nav.FullscreenDialog
    protected final void fillContent(FrameLayout container) {
        this.setCancelable(true);
        this.webView = new WebView(container.getContext());
        WebSettings settings = this.webView.getSettings();
        // On API 17 and above, lifting the user-gesture requirement lets the autoplay attribute
        // start playback without a tap.
        if(Build.VERSION.SDK_INT >= 17) {
            settings.setMediaPlaybackRequiresUserGesture(false);
        }

        // The page centers the video vertically with flexbox and sizes it to full width, capped at
        // the screen height, with object-fit contain keeping its aspect ratio on a black
        // background.
        String head = "<!DOCTYPE html>\n" +
                "<html lang=\"en\">\n" +
                "<head>\n" +
                "    <meta charset=\"UTF-8\">\n" +
                "    <meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\">\n" +
                "    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">\n" +
                "    <title>fullscreen video</title>\n" +
                "    <style type=\"text/css\">\n" +
                "        html {\n" +
                "            height: 100%;\n" +
                "        }\n" +
                "\n" +
                "        body {\n" +
                "            height: 100%;\n" +
                "            margin: 0;\n" +
                "            background-color: black;\n" +
                "        }\n" +
                "\n" +
                "        .container {\n" +
                "            height: 100%;\n" +
                "            display: flex;\n" +
                "            align-items: center;\n" +
                "        }\n" +
                "\n" +
                "        .video {\n" +
                "            max-height: 100%;\n" +
                "            width: 100%;\n" +
                "            object-fit: contain;\n" +
                "        }\n" +
                "    </style>\n" +
                "</head>\n" +
                "\n" +
                "<body>\n" +
                "    <div class=\"container\">\n" +
                "        <video class=\"video\" controls autoplay src=\"";
        // The URL is spliced between head and tail as the src attribute value, inserted as given.
        String tail = "\"></video>\n" +
                "    </div>\n" +
                "</body>\n" +
                "\n" +
                "</html>";

        // With a null base URL a relative src has nothing to resolve against, so videoUrl needs to
        // be absolute; the null MIME type falls back to HTML.
        this.webView.loadDataWithBaseURL(null, StringUtils.concat(new StringBuilder(head), this.videoUrl, tail), null, null, null);
        container.addView(this.webView);
    }

    @Override  // app.nav.FullscreenDialog
    protected final void onBackClicked() {
        this.dismiss();
    }
}
