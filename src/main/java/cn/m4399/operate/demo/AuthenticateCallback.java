/*
 * Sends a login error back to the web page. When login reports an error, onError passes the result
 * code and message to a JavaScript call on the owning fragment's web view, using the payload
 * string kept by the runnable that started the login.
 */
package cn.m4399.operate.demo;

import app.res.OperateErrorListener;

final class AuthenticateCallback implements OperateErrorListener {
    /**
     * Supplies both the fragment, whose web view receives the reply, and the payload, which is the
     * first argument to callJs.
     */
    final AuthenticateRunnable runnable;

    AuthenticateCallback(AuthenticateRunnable r) {
        runnable = r;
    }

    @Override
    public void onError(final int resultCode, final String resultMessage) {
        // The code and message are boxed into an Object array in that order, so the page receives
        // the code first and then the message.
        runnable.fragment.webView.callJs(runnable.payload, new Object[]{resultCode, resultMessage});
    }
}
