/*
 * Delayed task posted by dismissAfter; dismissing an already closed banner does nothing.
 */
package app.nav;

final class HideRunnable implements Runnable {
    final BannerNotice owner;

    HideRunnable(BannerNotice owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.dismiss();
    }
}
