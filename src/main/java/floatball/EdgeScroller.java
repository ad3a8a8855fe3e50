/*
 * Animates the floating window to a screen edge and, after a pause, slides it halfway past that
 * edge. settleToEdge picks an edge, records it in edgeState and starts a Scroller. run is then
 * posted on the host once per frame and passes position deltas to FloatWindow.moveBy until the
 * Scroller ends. When a settle scroll ends with hidePending set, resumeTask is posted for three
 * seconds later and runs autoRecover. autoRecover's own scroll clears hidePending, so the end of
 * that slide highlights the ball instead of scheduling another one. cancelPending drops both
 * posted runnables and runs before every new scroll.
 */
package floatball;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Scroller;

final class EdgeScroller implements Runnable {
    /**
     * Edge the ball docks to: 1 left, 2 right, 3 top, 4 bottom. settleToEdge sets it and
     * autoRecover reads it.
     */
    private int edgeState = 1;
    /**
     * Scroller position from the previous frame, so run can turn absolute positions into per-frame
     * moves. It is reset to zero with each new scroll.
     */
    private int lastScrollX;
    private int lastScrollY;
    private final ScrollCallback listener;
    private final ViewHost host;
    private final Scroller scroller;
    private boolean scrolling;
    /**
     * Set whenever a scroll starts, so that the end of a settle scroll schedules the half-hide.
     * autoRecover clears it right after starting its slide.
     */
    private boolean hidePending;
    private final Runnable resumeTask = new Runnable() {
        @Override
        public final void run() {
            EdgeScroller.autoRecover(EdgeScroller.this);
        }
    };

    // Fades the ball and slides it halfway past the edge it is docked to.
    static final void autoRecover(EdgeScroller thiz) {
        ViewHost host = thiz.host;
        ((FloatWindow)host).setBallAlpha(178);
        int size = ((BallView)host).getSize();
        // edgeState still holds the side chosen by the last settleToEdge. Each case moves by half
        // the ball size, away from the screen: a size of 100 on the left edge moves x by -50.
        switch (thiz.edgeState) {
            case 1:
                thiz.startScroll(-size / 2, 0, 100);
                break;
            case 2:
                thiz.startScroll(size / 2, 0, 100);
                break;
            case 3:
                thiz.startScroll(0, -size / 2, 100);
                break;
            case 4:
                thiz.startScroll(0, size / 2, 100);
        }

        // Cleared after startScroll has set it, so the end of this slide does not schedule yet
        // another half-hide.
        thiz.hidePending = false;
    }

    EdgeScroller(ViewHost host, ScrollCallback listener) {
        this.listener = listener;
        this.scroller = new Scroller(host.getContext(), new AccelerateDecelerateInterpolator());
        this.host = host;
    }

    /**
     * The duration in ms grows by 250 for every 800 px of distance, with a floor of 100. A
     * distance of 1600 px gives 500; 200 px gives 62, which is raised to 100.
     */
    private static final int scrollDuration(int dis) {
        return Math.max((int)(Math.abs(dis) * 1.0F / 800.0F * 250.0F), 100);
    }

    /**
     * Scrolls from a virtual origin (0,0) by (x,y). Only the differences between frames reach
     * moveBy, so the window's real position does not matter here.
     */
    private final void startScroll(int x, int y, int duration) {
        if (!this.scrolling) {
            this.scrolling = true;
        }

        // Stops any running scroll and any pending half-hide first, so two animations never drive
        // moveBy at the same time.
        this.cancelPending();
        this.scroller.startScroll(0, 0, x, y, duration);
        this.host.post((Runnable)this);
        // Reset with the new scroll, so the first frame's delta is measured from the new origin.
        this.lastScrollX = 0;
        this.lastScrollY = 0;
        this.hidePending = true;
    }

    /**
     * Decides top or bottom from the ball's centre (offsetY plus half the size), and left or right
     * from offsetX alone.
     */
    final void settleToEdge() {
        ViewHost host = this.host;
        ((FloatWindow)host).setHighlighted(false);
        int halfSize = ((BallView)host).getSize() / 2;
        int offsetX = ((FloatWindow)host).getOffsetX();
        int offsetY = ((FloatWindow)host).getOffsetY();
        int screenWidth = ((FloatWindow)host).getScreenWidth();
        int screenHeight = ((FloatWindow)host).getScreenHeight();
        int targetX;
        // A centre in the top sixth docks to the top, and x is pulled back inside [0, screenWidth
        // - size] if it was past a side. With a height of 1800, a size of 100 and offsetY 200, 250
        // < 300, so edge 3 is chosen and y moves by -200.
        if (offsetY + halfSize < screenHeight / 6) {
            this.edgeState = 3;
            if (offsetX < 0) {
                targetX = -offsetX;
            } else if (offsetX > screenWidth - halfSize * 2) {
                targetX = screenWidth - halfSize * 2 - offsetX;
            } else {
                targetX = 0;
            }

            this.startScroll(targetX, -offsetY, scrollDuration(offsetY));
        } else if (offsetY + halfSize > screenHeight * 5 / 6) {
            // Bottom sixth: y moves to screenHeight - size, and x gets the same side correction as
            // for the top.
            this.edgeState = 4;
            if (offsetX < 0) {
                targetX = -offsetX;
            } else if (offsetX > screenWidth - halfSize * 2) {
                targetX = screenWidth - halfSize * 2 - offsetX;
            } else {
                targetX = 0;
            }

            this.startScroll(targetX, screenHeight - halfSize * 2 - offsetY, scrollDuration(screenHeight - offsetY));
        } else if (offsetX < screenWidth / 2) {
            // Otherwise the side is chosen by comparing the left offset, not the centre, with half
            // the width.
            this.edgeState = 1;
            this.startScroll(-offsetX, 0, scrollDuration(offsetX));
        } else {
            this.edgeState = 2;
            this.startScroll(screenWidth - halfSize * 2 - offsetX, 0, scrollDuration(screenWidth - offsetX));
        }

    }

    /**
     * Stops the Scroller where it is and removes the queued half-hide and the next frame.
     * TouchHandler calls this on every touch-down.
     */
    final void cancelPending() {
        ViewHost host = this.host;
        host.removeCallbacks(this.resumeTask);
        this.scroller.forceFinished(true);
        host.removeCallbacks((Runnable)this);
    }

    /**
     * Also resets the scrolling flag. FloatWindow.detach reaches this through
     * TouchHandler.stopScroll.
     */
    final void stopScrolling() {
        this.cancelPending();
        ViewHost host = this.host;
        host.removeCallbacks(this.resumeTask);
        this.scrolling = false;
    }

    @Override
    public final void run() {
        // computeScrollOffset returns true while the scroll is still moving, and it updates currX
        // and currY.
        boolean running = this.scroller.computeScrollOffset();
        ViewHost host = this.host;
        if (running) {
            int scrollX = this.scroller.getCurrX();
            int scrollY = this.scroller.getCurrY();
            // moveBy takes relative moves, so only the change since the last frame is applied.
            int deltaX = scrollX - this.lastScrollX;
            int deltaY = scrollY - this.lastScrollY;
            ((FloatWindow)host).moveBy(deltaX, deltaY);
            host.post((Runnable)this);
            this.lastScrollX = scrollX;
            this.lastScrollY = scrollY;
        } else {
            host.removeCallbacks((Runnable)this);
            // A settle scroll has ended: the half-hide is scheduled for 3 s later, and
            // TouchHandler gets the chance to report a snap that followed a release.
            if (this.hidePending) {
                this.cancelPending();
                host.postDelayed(this.resumeTask, 3000L);
                ((TouchHandler)this.listener).flushPendingSnap();
            }

            ((FloatWindow)host).notifyIdle();
            // Reached false only after autoRecover's slide ends, which turns the highlight back
            // on.
            if (!this.hidePending) {
                ((FloatWindow)host).setHighlighted(true);
            }
        }

    }

    /**
     * Has no methods. TouchHandler implements it and is cast back to reach flushPendingSnap.
     */
    interface ScrollCallback {
    }
}
