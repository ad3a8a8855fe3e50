/*
 * Delayed task from showAfterDelay that shows the owner banner without the slide-in animation.
 */
package app.nav;

final class ReshowRunnable implements Runnable {
    final BannerNotice owner;

    ReshowRunnable(BannerNotice owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.show(false);
    }
}
