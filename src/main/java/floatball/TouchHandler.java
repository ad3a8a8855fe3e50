/*
 * Turns touch events on the floating ball into taps, drags and edge snaps, and computes how far
 * the ball sits past an edge. onTouch passes every event through a GestureDetector first. A tap
 * notifies the window and skips the drag logic for the rest of the gesture. A move beyond the
 * touch slop drags the window through moveBy, and a release asks EdgeScroller to settle it. In
 * locked mode, a move beyond the slop snaps and reports instead of dragging. A release sets
 * pendingSnap, which EdgeScroller consumes through flushPendingSnap once the settle animation
 * ends.
 */
package floatball;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import cn.m4399.operate.provider.OperateSdk;

final class TouchHandler implements EdgeScroller.ScrollCallback {
    /**
     * Static, so the value from the most recently constructed handler applies to all of them.
     */
    private static int touchSlop;
    private boolean locked;
    /**
     * edge, offsetX and edgeFraction are results of computeEdgeState that FloatWindow.moveBy reads
     * right after each call.
     */
    int edge = 1;
    int offsetX;
    int downX;
    float edgeFraction;
    int downY;
    private int lastRawX;
    private int lastRawY;
    private boolean tapped;
    private boolean pendingSnap;
    private final GestureDetector gestureDetector;
    private final EdgeScroller scroller;
    private final ViewHost host;

    TouchHandler(final ViewHost host) {
        this.host = host;
        this.scroller = new EdgeScroller(host, this);
        touchSlop = ViewConfiguration.get(host.getContext()).getScaledTouchSlop();
        this.gestureDetector = new GestureDetector(host.getContext(), new GestureDetector.OnGestureListener() {
            @Override
            public final boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public final void onShowPress(MotionEvent e) {
                // do nothing.
            }

            @Override
            public final boolean onSingleTapUp(MotionEvent e) {
                ((FloatWindow)host).notifyTap();
                // Stays set for the rest of the gesture and is cleared on the next DOWN.
                tapped = true;
                return true;
            }

            @Override
            public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public final void onLongPress(MotionEvent e) {
                ((FloatWindow)host).notifyLongPress();
                TouchHandler.this.snapToEdge();
            }

            @Override
            public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }
        });
    }

    final void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * With a half size of 50 (size 100), the top with offsetY -25 gives offsetX -90 and a fraction
     * of 0.5. The left with offsetX -50 gives offsetX 90 and a fraction of 1. When no branch
     * matches, offsetX and the fraction are 0 and edge keeps its previous value.
     */
    final void computeEdgeState(int offsetX, int offsetY) {
        int size = ((BallView)this.host).getSize();
        float width = size >> 1;
        this.offsetX = 0;
        this.edgeFraction = 0.0F;
        if (offsetY <= 0) {
            this.edge = 3;
            this.offsetX = (int)(offsetY * 180.0F / width);
            this.edgeFraction = Math.abs(this.offsetX / 180.0F);
        } else if (offsetY >= ((FloatWindow)this.host).getScreenHeight() - size) {
            this.edge = 4;
            // At the bottom only the fraction is set; offsetX stays 0.
            this.edgeFraction = (float)(offsetY - ((FloatWindow)this.host).getScreenHeight() + size) / width;
        } else if (offsetX <= 0 && offsetY < ((FloatWindow)this.host).getScreenHeight() * 5 / 6) {
            this.edge = 1;
            this.offsetX = (int)(-offsetX * 90.0F / width);
            this.edgeFraction = Math.abs(this.offsetX / 90.0F);
        } else if (offsetX >= ((FloatWindow)this.host).getScreenWidth() - size) {
            this.edge = 2;
            // With a screen width of 1080, a size of 100 and offsetX 1030: (1030 - 1080 - 100) *
            // -90 / 50 = 270, and the fraction is (1030 - 1080 + 100) / 50 = 1.
            this.offsetX = (int)((offsetX - ((FloatWindow)this.host).getScreenWidth() - size) * -90.0F / width);
            this.edgeFraction = (float)(offsetX - ((FloatWindow)this.host).getScreenWidth() + size) / width;
        }

    }

    final void onTouch(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A new touch stops any animation and the pending half-hide, and restores full
            // opacity.
            this.scroller.cancelPending();
            ((FloatWindow)this.host).setHighlighted(false);
            this.lastRawX = this.downX = (int)event.getRawX();
            this.lastRawY = this.downY = (int)event.getRawY();
            this.tapped = false;
            ((FloatWindow)this.host).setBallAlpha(255);
        }

        this.gestureDetector.onTouchEvent(event);
        if (!this.tapped) {
            if (this.locked) {
                // Fires on every event past the slop, so one drag may snap and report several
                // times.
                if (Math.max(Math.abs(event.getRawX() - (float)this.downX), Math.abs(event.getRawY() - (float)this.downY)) > (float)touchSlop) {
                    this.snapToEdge();
                    Context context = this.host.getContext();
                    ((FloatWindow)this.host).notifyTouch(context, true);
                }

            } else {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    int currentRawX = (int)event.getRawX();
                    int currentRawY = (int)event.getRawY();
                    // Deltas are tracked on every move but applied only once the drag is past the
                    // slop, so movement inside the slop is never applied.
                    int moveX = currentRawX - this.lastRawX;
                    int moveY = currentRawY - this.lastRawY;
                    this.lastRawX = currentRawX;
                    this.lastRawY = currentRawY;
                    boolean dragging = Math.max(Math.abs(currentRawX - this.downX), Math.abs(currentRawY - this.downY)) > touchSlop;
                    if (dragging) {
                        FloatWindow window = (FloatWindow)this.host;
                        int bound = ((BallView)this.host).getSize() / 2;
                        boolean outOfBounds = window.getOffsetX() < -bound || window.getOffsetX() > window.getScreenWidth() + bound || window.getOffsetY() < -bound || window.getOffsetY() > window.getScreenHeight() + bound;
                        if (!outOfBounds) {
                            window.moveBy(moveX, moveY);
                            window.notifyMoved(window.getOffsetX(), window.getOffsetY());
                        }
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Consumed by flushPendingSnap when the resulting settle scroll ends.
                    this.pendingSnap = true;
                    Context context = this.host.getContext();
                    ((FloatWindow)this.host).notifyTouch(context, false);
                    this.snapToEdge();
                }

            }
        }
    }

    final void snapToEdge() {
        this.scroller.settleToEdge();
    }

    /**
     * Reports a snap only for a settle that followed a release, and only when the session check is
     * enabled. The flag is cleared either way.
     */
    public final void flushPendingSnap() {
        if (this.pendingSnap) {
            if (OperateSdk.getInstance().getSessionCheck().isEnabled()) {
                ((FloatWindow)this.host).notifySnapped();
            }

            this.pendingSnap = false;
        }

    }

    final void stopScroll() {
        this.scroller.stopScrolling();
    }
}
