/*
 * Dialog button listener that lets WebView continue loading despite the SSL error, then closes the
 * dialog.
 */
package cn.m4399.operate.support.component.webview;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

final class SslProceedListener implements DialogInterface.OnClickListener {
    final SslErrorHandler handler;

    SslProceedListener(SslErrorHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        handler.proceed();
        dialog.dismiss();
    }
}
