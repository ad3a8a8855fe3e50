/*
 * Drives the gradient progress bar in the privacy content activity from the web view's load
 * progress.
 */
package cn.m4399.operate.account.onekey.cu;

import app.res.IdRes;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * 联通隐私条款内容进度条显示。
 */
final class CuPrivacyChromeClient extends WebChromeClient {
    private final CuPrivacyContentActivity activity;

    CuPrivacyChromeClient(CuPrivacyContentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // The bar is looked up again on every progress callback instead of being cached.
        final ProgressBar bar =
                (ProgressBar) activity.findViewById(IdRes.ct_account_progressbar_gradient);
        // At 100 the bar is filled and then hidden 400 ms later by a posted runnable, so the full
        // bar shows briefly. Any lower value makes it visible again, which covers a new load that
        // starts after a hide.
        if (newProgress == 100) {
            bar.setProgress(newProgress);
            bar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bar.setVisibility(View.GONE);
                }
            }, 400);
        } else {
            bar.setVisibility(View.VISIBLE);
            bar.setProgress(newProgress);
        }
    }
}
