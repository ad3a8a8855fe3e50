/*
 * Runs 500 ms after a purchased result. It starts periodic play-time reporting with the fragment's
 * context, which may be null and then falls back inside startReporting, and then plays the verify
 * collapse animation.
 */
package cn.m4399.operate.flavor.pad;

import android.content.Context;

final class PaidCheckRunnable implements Runnable {
    final CheckFragment fragment;
    final PlayTimeReporter reporter;

    PaidCheckRunnable(CheckFragment fragment, PlayTimeReporter reporter) {
        this.fragment = fragment;
        this.reporter = reporter;
    }

    @Override
    public void run() {
        CheckFragment fragment = this.fragment;
        Context context = fragment.getContext();
        reporter.startReporting(context);
        fragment.playVerifyAnimation();
    }
}
