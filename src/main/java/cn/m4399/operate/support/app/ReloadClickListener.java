/*
 * Return-button handler set by PageCallbackClient; each click steps the fragment's web view back
 * one history entry.
 */
package cn.m4399.operate.support.app;

import android.view.View;

// CHECKSTYLE:OFF
final class ReloadClickListener implements View.OnClickListener {
    final PageCallbackClient client;

    ReloadClickListener(PageCallbackClient pagecallbackclient) {
        client = pagecallbackclient;
    }

    @Override
    public final void onClick(View view) {
        client.fragment.webView.goBack();
    }
}
// CHECKSTYLE:ON
