/*
 * Script bridge that forwards a page's commit-success call to a single native listener;
 * setListener replaces any earlier one.
 */
package cn.m4399.operate.extension.index;

import android.annotation.SuppressLint;
import android.webkit.JavascriptInterface;

public class ComplaintsJSHandler {
    private Listener mListener;

    public interface Listener {
        void onSuccess();
    }

    public void setListener(Listener listener) {
        this.mListener = listener;
    }

    @SuppressLint("DefaultLocale")
    @JavascriptInterface
    public void onCommitSuccess() {
        // Called from the page's script; the listener has to be set before the page calls this.
        mListener.onSuccess();
    }
}
