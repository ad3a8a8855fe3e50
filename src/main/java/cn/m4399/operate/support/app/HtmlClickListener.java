/*
 * Forwards a click on any view to the held HtmlFragment's onBackOrDismiss method.
 */
package cn.m4399.operate.support.app;

import android.view.View;

final class HtmlClickListener implements View.OnClickListener {
    final HtmlFragment fragment;

    HtmlClickListener(HtmlFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.onBackOrDismiss();
    }
}
