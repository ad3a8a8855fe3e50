/*
 * Shows a single image full screen in a WebView built from a generated HTML page, on top of
 * FullscreenDialog. The image URL is resolved against baseUrl, so it can be relative. A finger
 * lift anywhere on the page, the back button or the back key closes the dialog.
 */
package app.nav;

import util.StringUtils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.FrameLayout;

public final class HtmlImageDialog extends FullscreenDialog {
    private final String baseUrl;
    private final String imageUrl;

    public HtmlImageDialog(Activity owner, String baseUrl, String imageUrl) {
        super(owner);
        this.baseUrl = baseUrl;
        this.imageUrl = imageUrl;
    }

    @Override  // app.nav.FullscreenDialog
    protected void fillContent(FrameLayout container) {
        // Enabling cancel lets the system back key close the dialog too.
        this.setCancelable(true);
        WebView webView = new WebView(container.getContext()) {
            @Override  // android.webkit.WebView
            @SuppressLint(value={"ClickableViewAccessibility"}) public boolean onTouchEvent(MotionEvent event) {
                // Lifting a finger anywhere closes the dialog.
                // Returning true consumes every touch, so the page never scrolls or zooms.
                if(event.getAction() == MotionEvent.ACTION_UP) {
                    HtmlImageDialog.this.dismiss();
                }

                return true;
            }
        };
        // Same centering layout as the video page: a flex container fills the black body and the
        // image spans the width, capped at full height, with object-fit contain keeping its aspect
        // ratio.
        String head = "<!DOCTYPE html>\n" +
                "<html lang=\"en\">\n" +
                "\n" +
                "<head>\n" +
                "    <meta charset=\"UTF-8\">\n" +
                "    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">\n" +
                "    <title>fullscreen img</title>\n" +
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
                "        .image {\n" +
                "            max-height: 100%;\n" +
                "            width: 100%;\n" +
                "            object-fit: contain;\n" +
                "        }\n" +
                "    </style>\n" +
                "</head>\n" +
                "\n" +
                "<body>\n" +
                "    <div class=\"container\">\n" +
                "        <img class=\"image\" src=\"";
        // imageUrl goes between head and tail as the img src value, inserted as given.
        String tail = "\" />\n" +
                "    </div>\n" +
                "</body>\n" +
                "\n" +
                "</html>";

        // baseUrl is the base for resolving a relative imageUrl; the null MIME type falls back to
        // HTML.
        webView.loadDataWithBaseURL(this.baseUrl, StringUtils.concat(new StringBuilder(head), this.imageUrl, tail), null, null, null);
        container.addView(webView);
    }

    @Override  // app.nav.FullscreenDialog
    protected void onBackClicked() {
        // The back button closes the dialog, the same as lifting a finger on the image.
        this.dismiss();
    }
}
