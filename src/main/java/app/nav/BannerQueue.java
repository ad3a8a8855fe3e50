/*
 * Holds banners waiting for the screen in first-in, first-out order, in one static instance that
 * enqueue always uses. BannerNotice adds to it from show, takes from it in dismiss, and empties it
 * in dismissAll.
 */
package app.nav;

import java.util.LinkedList;

public final class BannerQueue {
    private static final BannerQueue instance;
    private final LinkedList queue;

    static {
        instance = new BannerQueue();
    }

    public BannerQueue() {
        super();
        this.queue = new LinkedList();
    }

    static void enqueue(BannerNotice notice) {
        if(notice != null) {
            BannerQueue.instance.queue.offer(notice);
        }
    }

    public static BannerQueue getInstance() {
        return BannerQueue.instance;
    }

    final void clear() {
        this.queue.clear();
    }

    /**
     * Returns null when empty, which dismiss treats as nothing left to show.
     */
    final BannerNotice poll() {
        return (BannerNotice) this.queue.poll();
    }
}
