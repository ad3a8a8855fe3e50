/*
 * Delayed task that dismisses the owner banner only if it is still on screen when it runs.
 */
package app.nav;

final class HideIfShownRunnable implements Runnable {
    final BannerNotice owner;

    HideIfShownRunnable(BannerNotice owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {
        if(this.owner.shown) {
            this.owner.dismiss();
        }

    }
}
