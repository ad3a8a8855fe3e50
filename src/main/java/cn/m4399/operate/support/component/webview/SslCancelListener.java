/*
 * Dialog button listener that cancels the pending SSL error, so WebView does not load the page,
 * then closes the dialog.
 */
package cn.m4399.operate.support.component.webview;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

final class SslCancelListener implements DialogInterface.OnClickListener {
    final SslErrorHandler handler;

    SslCancelListener(SslErrorHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        handler.cancel();
        dialog.dismiss();
    }
}
