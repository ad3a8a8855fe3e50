/*
 * Shows a web page and exposes native functions to its JavaScript as the object opeNativeApi. The
 * page can report network failures, resolve host names, log, post click events, show toasts and
 * start login. WebView calls interface methods on a background thread, so the toast and login
 * calls are posted to the UI thread through ToastRunnable and AuthenticateRunnable.
 */
package cn.m4399.operate.demo;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;

import cn.m4399.operate.support.app.HtmlFragment;
import cn.m4399.operate.support.network.HttpsConfig;
import event.ClickEventTracker;
import app.operate.Logger;

public class TestUCFragment extends HtmlFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // webView must already be set here, since it is used before the superclass's onViewCreated
        // runs; scripts reach these methods as opeNativeApi.
        webView.addJavascriptInterface(new UserCenterJsInterface(), "opeNativeApi");
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Only methods annotated with JavascriptInterface can be called from the page; the private
     * constructor limits creation to the enclosing fragment.
     */
    final class UserCenterJsInterface {
        private UserCenterJsInterface() {
        }

        @JavascriptInterface
        public void reportDomain(final String ip, final int loss) {
            // Note that the argument order is swapped: the page passes ip then loss, and the
            // client receives loss then ip.
            HttpsConfig.getHttpClient().reportNetworkError(loss, ip);
        }

        @JavascriptInterface
        public String lookupUrl(final String hostname) {
            return HttpsConfig.getHttpClient().resolveUrl(hostname);
        }

        @JavascriptInterface
        public void toast(final String text) {
            // Posted to the UI thread because this method runs on the WebView's bridge thread;
            // requireActivity throws IllegalStateException if the fragment is detached.
            Activity activity = requireActivity();
            activity.runOnUiThread(new ToastRunnable(text));
        }

        @JavascriptInterface
        public void log(final String tag, final String text) {
            Logger.debugFormat("%s, %s", tag, text);
        }

        @JavascriptInterface
        public void authenticate(final String payload) {
            Activity activity = requireActivity();
            // The payload is carried through AuthenticateRunnable to AuthenticateCallback, which
            // passes it back to the page if login reports an error.
            activity.runOnUiThread(new AuthenticateRunnable(TestUCFragment.this, payload));
        }

        @JavascriptInterface
        public void forwardEvent(final int type, final String value) {
            // Unlike toast and authenticate, this call runs on the bridge thread and is not
            // posted.
            ClickEventTracker.postEvent(type, value);
        }
    }
}
