/*
 * Close-button handler set by PageCallbackClient; each click runs onBackOrDismiss on the client's
 * fragment.
 */
package cn.m4399.operate.support.app;

import android.view.View;

// CHECKSTYLE:OFF
final class BackClickListener implements View.OnClickListener {
    final PageCallbackClient client;

    BackClickListener(PageCallbackClient pagecallbackclient) {
        client = pagecallbackclient;
    }

    @Override
    public final void onClick(View view) {
        client.fragment.onBackOrDismiss();
    }
}
// CHECKSTYLE:ON
