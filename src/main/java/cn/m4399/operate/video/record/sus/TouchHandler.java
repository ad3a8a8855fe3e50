/*
 * Turns raw touch events on the floating button into drags, edge snaps and taps. Each DOWN resets
 * the gesture, and MOVE events past the touch slop move the window through moveBy. On UP, a drag
 * or a press held over 500 ms snaps the button to the nearer side edge. Otherwise the gesture
 * counts as a tap, and the touch's x offset inside the button goes to tryFinish. EdgeSnapper
 * animates the snap with a Scroller and posts itself on the host for each frame.
 */
package cn.m4399.operate.video.record.sus;

import util.StringUtils;

import app.operate.NetworkUtils;
import app.operate.ResourceUtils;
import app.cutout.CutoutHelper;
import app.res.PaySdk;

import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Scroller;

final class TouchHandler {
    /**
     * Static, so each new handler overwrites it with the value for its own context.
     */
    private static int touchSlop;
    private final EdgeSnapper edgeSnapper;
    private int downX;
    private int downY;
    private boolean dragged;
    private boolean flung;
    private boolean longPress;
    private long downTime;
    private final SuspensionHost host;
    private int lastX;
    private int lastY;

    TouchHandler(SuspensionHost suspensionHost) {
        this.host = suspensionHost;
        this.edgeSnapper = new EdgeSnapper(suspensionHost);
        touchSlop = ViewConfiguration.get(suspensionHost.getContext()).getScaledTouchSlop();
    }

    final void onTouchEvent(MotionEvent event) {
        int eventRawX;
        int eventRawY;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A new press stops any running snap, so the finger takes over the position.
            this.edgeSnapper.stopScroll();
            eventRawX = (int) event.getRawX();
            this.lastX = eventRawX;
            this.downX = eventRawX;
            eventRawY = (int) event.getRawY();
            this.lastY = eventRawY;
            this.downY = eventRawY;
            this.flung = false;
            this.downTime = System.currentTimeMillis();
            this.longPress = false;
            this.dragged = false;
        }
        // After a tap's UP, every event is ignored until the next DOWN clears flung.
        if (this.flung) {
            return;
        }
        boolean moved = false;
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // A long press is detected only on MOVE events, so a finger held perfectly still does
            // not set it.
            if (System.currentTimeMillis() - this.downTime > 500) {
                longPress = true;
            }
            eventRawX = (int) event.getRawX();
            eventRawY = (int) event.getRawY();
            // Deltas are taken from the previous event, and lastX and lastY advance even below the
            // slop, so motion before the slop is crossed is never applied.
            int dx = eventRawX - lastX;
            int dy = eventRawY - lastY;
            lastX = eventRawX;
            lastY = eventRawY;

            moved = Math.max(Math.abs(eventRawX - downX), Math.abs(eventRawY - downY)) > touchSlop;
            if (moved) {
                FloatingSuspensionView fsv = (FloatingSuspensionView) host;
                int floatViewX = fsv.getPosX();
                int floatViewY = fsv.getPosY();
                // Drags only while the button is within bounds: x from 0 to screenWidth - width/2
                // (for example 1080 - 120/2 = 1020), and y from 0 to screenHeight - height.
                if (floatViewX >= 0) {
                    int startX = fsv.getScreenWidth() - host.getWidth();
                    if (floatViewX <= startX + host.getWidth() / 2 &&
                            floatViewY >= 0 &&
                            floatViewY <= fsv.getScreenHeight() - host.getHeight()) {
                        fsv.moveBy(dx, dy);
                        dragged = true;
                    }
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // A drag or a long press ends with a snap instead of a tap.
            if (longPress || dragged) {
                snapToEdge();
                return;
            }
            String systemModel = NetworkUtils.model;
            int statusBarHeight = 0;
            // In landscape on a cutout device without notch compatibility, the status bar height
            // is subtracted from the offset. Two specific device models get their own values.
            if (!StringUtils.isPortrait() && !PaySdk.getInstance().getConfig().isCompatNotch() && CutoutHelper.hasCutout()) {
                statusBarHeight = CutoutHelper.getStatusBarHeight(host.getContext());
            }
            if ("vivo Y85A".equals(systemModel)) {
                statusBarHeight = CutoutHelper.getStatusBarHeight(host.getContext());
            }

            if ("SM-G8870".equals(systemModel)) {
                statusBarHeight *= 2;
            }

            // The touch's x relative to the button's left edge: downX 1000 and posX 960 with no
            // correction give 40.
            int dx = downX - ((FloatingSuspensionView) host).getPosX() - statusBarHeight;
            FloatingSuspensionView fsv = (FloatingSuspensionView) host;
            fsv.tryFinish(dx, new ActionCallback(fsv));
            flung = true;
        }
    }

    /**
     * Scroller animation that slides the button horizontally to the nearer side edge, applying
     * each frame's change through moveBy.
     */
    private static final class EdgeSnapper implements Runnable {
        private int lastX;
        private int lastY;
        private final Scroller scroller;
        private boolean snapping;
        private final SuspensionHost host;

        EdgeSnapper(SuspensionHost suspensionHost) {
            this.scroller = new Scroller(suspensionHost.getContext(), new AccelerateDecelerateInterpolator());
            this.host = suspensionHost;
        }

        final void snapToEdge() {
            SuspensionHost host2 = this.host;
            int curX = ((FloatingSuspensionView) host2).getPosX();
            if (!this.snapping) {
                this.snapping = true;
            }
            stopScroll();

            int halfWindowWidth = StringUtils.isPortrait() ? ResourceUtils.dpToPx(12f) : ResourceUtils.dpToPx(46f);
            int topY = StringUtils.isPortrait() ? ResourceUtils.dpToPx(41f) : ResourceUtils.dpToPx(21f);

            // The left half goes to x = 0 and the right half to screenWidth - width. Duration is
            // |distance| / 800 * 250 ms, with a minimum of 100 ms. For example, curX 400 on a 1080
            // screen moves -400 over 125 ms, while curX 900 with width 120 moves 60 and is raised
            // to 100 ms.
            if (curX < ((FloatingSuspensionView) host2).getScreenWidth() / 2) {
                // The scroll's Y stays at topY while lastY restarts at 0, so the first frame moves
                // the button by topY in Y and later frames move it by 0.
                this.scroller.startScroll(0, topY,
                        -curX, 0, Math.max((int) ((Math.abs(curX) * 1.0f / 800.0f) * 250.0f), 100));
            } else {
                int endX = ((FloatingSuspensionView) host2).getScreenWidth()
                        - host2.getWidth() - curX;

                this.scroller.startScroll(0, topY,
                        endX, 0, Math.max((int) ((Math.abs(endX) * 1.0f / 800.0f) * 250.0f), 100));
            }
            // post only queues run(), so when called on the view's thread, resetting lastX and
            // lastY just after still happens before the first frame.
            host2.post(this);
            this.lastY = 0;
            this.lastX = 0;
        }

        final void stopScroll() {
            this.scroller.forceFinished(true);
            this.host.removeCallbacks(this);
        }

        final void reset() {
            stopScroll();
            this.snapping = false;
        }

        @Override
        public final void run() {
            SuspensionHost host2 = this.host;
            // Each frame moves by the change since the previous frame and posts itself again until
            // the scroller finishes.
            if (this.scroller.computeScrollOffset()) {
                int currentX = this.scroller.getCurrX();
                int currentY = this.scroller.getCurrY();
                int dx = currentX - this.lastX;
                int dy = currentY - this.lastY;
                ((FloatingSuspensionView) host2).moveBy(dx, dy);
                host2.post(this);
                this.lastX = currentX;
                this.lastY = currentY;
                return;
            }
            host2.removeCallbacks(this);
        }
    }

    final void snapToEdge() {
        this.edgeSnapper.snapToEdge();
    }

    final void cancelSnap() {
        this.edgeSnapper.reset();
    }
}
