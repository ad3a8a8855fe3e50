/*
 * When run, asks the held BannerNotice to dismiss after 3000, so the delay counts from the moment
 * the runnable runs.
 */
package cn.m4399.operate.account;

import app.nav.BannerNotice;

final class DelayedHideRunnable implements Runnable {
    final BannerNotice task;

    DelayedHideRunnable(BannerNotice bannerNotice) {
        this.task = bannerNotice;
    }

    @Override
    public final void run() {
        task.dismissAfter(3000L);
    }
}
