package cn.m4399.operate.support.component.webview;

import android.webkit.WebView;

import java.util.zip.Deflater;

/**
 * The compatibilities for android {@link WebView} usage.
 */
public final class WebViewCompat {
    /**
     * Compresses the input data with a sync flush.
     *
     * @param zip The deflater.
     * @param buf Buffer for the compressed data.
     * @param off Offset of the buffer to begin the compressed data.
     * @param len Maximum length of the compressed data.
     * @return The number of bytes of compressed data in the buffer.
     */
    public static int deflateSyncFlush(Deflater zip, byte[] buf, int off, int len) {
        // SYNC_FLUSH ends the output on a byte boundary, so everything fed so far can be inflated
        // now. The stream stays open and the deflater can take more input.
        return zip.deflate(buf, off, len, Deflater.SYNC_FLUSH);
    }

    /**
     * Evaluate javascript in the context of the currently displayed page.
     *
     * @param view The {@link WebView}.
     * @param script The script to be evaluated.
     */
    public static void evaluateJs(WebView view, String script) {
        // The null callback drops the script's result value. The script runs in whatever page is
        // loaded when the call is made.
        view.evaluateJavascript(script, null);
    }
}
