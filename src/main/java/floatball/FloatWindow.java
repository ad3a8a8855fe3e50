/*
 * A floating ball window: a BallView added to the WindowManager, positioned by touch and by
 * EdgeScroller animations. TouchHandler receives every touch event, drags the ball through moveBy
 * and asks EdgeScroller to settle it at an edge. EdgeScroller calls moveBy on each frame and
 * notifyIdle when it stops. Two positions are kept: offsetX/offsetY, which may sit up to half a
 * ball past an edge, and the layout parameters, which stay fully on screen. Events go to a
 * listener cast to FloatBallController, and the position is saved and restored through PrefStore
 * as fractions of the screen size.
 */
package floatball;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.WindowManager;

import app.cutout.CutoutHelper;
import app.operate.AppChecks;
import app.operate.ResourceUtils;
import app.store2.PrefStore;
import util.StringUtils;
import cn.m4399.operate.provider.OperateSdk;

import java.util.List;

@SuppressLint({"ViewConstructor"})
final class FloatWindow extends BallView implements ViewHost {
    // Last layout position sent to the WindowManager, so that moveBy skips updates that would not
    // move the window.
    private int lastX;
    private int lastY;
    private boolean attached;
    private WindowCallback listener;
    // Logical top-left of the ball. It may be negative, or past the far side of the screen by up
    // to half the ball size.
    private int offsetX;
    private int offsetY;

    // Screen size in px. It is read once at construction and replaced only by updateScreenSize.
    private int screenWidth;
    private int screenHeight;
    private final TouchHandler touchHandler;
    private final WindowManager.LayoutParams layoutParams;
    private final WindowManager windowManager;

    FloatWindow(Context context, BallStyle ballStyle) {
        super(context, ballStyle);
        this.touchHandler = new TouchHandler(this);
        this.layoutParams = WindowUtils.createLayoutParams(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Pair s = WindowUtils.getScreenSize(context);
        screenWidth = ((Integer) s.first).intValue();
        screenHeight = ((Integer) s.second).intValue();
    }

    // Window position stays on screen; the logical offset may go half a ball past the edge.
    private void setPositionClamped(int x, int y) {
        // With a size of 100 and screenWidth 1080, x = -70 gives layoutParams.x 0 and offsetX -50.
        // x = 1060 gives layoutParams.x 980 and offsetX 1030.
        offsetX = x;
        layoutParams.x = x;
        offsetY = y;
        layoutParams.y = y;
        int edge = this.getSize() / 2;
        int size = this.getSize();
        if (x < 0) {
            this.layoutParams.x = 0;
        } else if (x > screenWidth - size) {
            this.layoutParams.x = screenWidth - size;
        }

        if (y < 0) {
            this.layoutParams.y = 0;
        } else if (y > screenHeight - size) {
            this.layoutParams.y = screenHeight - size;
        }

        if (x < -edge) {
            this.offsetX = -edge;
        } else if (x > screenWidth - edge) {
            this.offsetX = screenWidth - edge;
        }

        if (y < -edge) {
            this.offsetY = -edge;
        } else if (y > screenHeight - edge) {
            this.offsetY = screenHeight - edge;
        }

    }

    final void setListener(WindowCallback callback) {
        listener = callback;
    }

    public final int getScreenHeight() {
        return screenHeight;
    }

    public final int getScreenWidth() {
        return screenWidth;
    }

    final void attach() {
        // Adds the view at most once, and only while AppChecks reports the current activity as
        // alive.
        if (!this.attached && AppChecks.isActivityAlive(OperateSdk.getInstance().getCurrentActivity())) {
            this.attached = true;
            this.windowManager.addView(this, this.layoutParams);
        }

        // Runs on every call, even when no view was added. While the window is detached, moveBy
        // ignores the frames.
        this.touchHandler.snapToEdge();
    }

    final void setLocked(boolean locked) {
        this.touchHandler.setLocked(locked);
    }

    // When maintainListener is true, the callback is kept across the detach. When it is false, the
    // callback is dropped and every notify method does nothing afterwards.
    final void detach(boolean maintainListener) {
        if (this.attached) {
            // Stopped first, so that neither a scroll frame nor the delayed half-hide keeps
            // running after removal.
            this.touchHandler.stopScroll();
            this.attached = false;
            if (!maintainListener) {
                this.listener = null;
            }

            try {
                // Failures during removal are printed and ignored; attached is already false at
                // this point.
                this.windowManager.removeViewImmediate(this);
            } catch (Throwable e) {
                e.printStackTrace();
            }

        }
    }

    final boolean isAttached() {
        return this.attached;
    }

    public final int getOffsetX() {
        return this.offsetX;
    }

    public final int getOffsetY() {
        return this.offsetY;
    }

    // Adds a relative move to the logical offsets and clamps them. The clamped offsets go to
    // TouchHandler.computeEdgeState, and its edge, edgeFraction and offsetX results are handed to
    // BallView.
    public final void moveBy(int dx, int dy) {
        if (attached) {
            offsetX += dx;
            offsetY += dy;
            setPositionClamped(offsetX, offsetY);
            TouchHandler handler = this.touchHandler;
            handler.computeEdgeState(offsetX, offsetY);
            slideDirection = handler.edge;
            setAnimationState(handler.edgeFraction, handler.offsetX);
            // While the ball slides past an edge, the window stays pinned at 0 or at screen -
            // size. Only the drawing changes then, and no layout update is sent.
            if (this.lastX != this.layoutParams.x || this.lastY != this.layoutParams.y) {
                this.lastX = this.layoutParams.x;
                this.lastY = this.layoutParams.y;

                try {
                    windowManager.updateViewLayout(this, this.layoutParams);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

    }

    @Override
    @SuppressLint({"ClickableViewAccessibility"})
    public final boolean onTouchEvent(MotionEvent event) {
        // Always returns true, so the view keeps receiving MOVE and UP events after a DOWN.
        this.touchHandler.onTouch(event);
        return true;
    }

    final void snapToEdge() {
        this.touchHandler.snapToEdge();
    }

    // Each notify method does nothing when no listener is set, for example after detach(false).
    public final void notifyMoved(int x, int y) {
        WindowCallback callback = this.listener;
        if (callback != null) {
            ((FloatBallController) callback).onBallMoved(x, y);
        }

    }

    public final void notifyTouch(Context context, boolean release) {
        WindowCallback callback = this.listener;
        if (callback != null) {
            ((FloatBallController) callback).onBallReleased(context, release);
        }

    }

    public final void notifySnapped() {
        WindowCallback callback = this.listener;
        if (callback != null) {
            ((FloatBallController) callback).onBallSnapped();
        }

    }

    // onBallTapped and onBallSnapped are not part of WindowCallback, so the listener is cast to
    // FloatBallController.
    public final void notifyTap() {
        WindowCallback callback = this.listener;
        if (callback != null) {
            ((FloatBallController) callback).onBallTapped();
        }

    }

    // Long press has no callback action.
    public final void notifyLongPress() {
    }

    // EdgeScroller calls this whenever a scroll ends.
    public final void notifyIdle() {
        WindowCallback callback = this.listener;
        if (callback != null) {
            ((FloatBallController) callback).updateDockPosition();
        }

    }

    final void restorePosition() {
        float fractionX = PrefStore.forName(FloatWindow.class.getName()).getFloat(-1.0F, "pctX");
        float fractionY = PrefStore.forName(FloatWindow.class.getName()).getFloat(-1.0F, "pctY");
        // A missing key reads as -1, which would make x equal -screenWidth. These values are used
        // only when at least one fraction was stored.
        int x = (int) (screenWidth * fractionX);
        int y = (int) ((float) this.screenHeight * fractionY);
        // A stored position takes priority over the dock side.
        if (fractionX != -1.0F || fractionY != -1.0F) {
            this.setPositionClamped(x, y);
            return;
        }

        // The dock side comes from the builder's setDockSide: Counter.decrement of the configured
        // pop-window position.
        int dock = this.style.size.dockSide;
        if (dock == 0) {
            // Side 0: left edge, vertically centred. When StringUtils.isLandscape() is false, the
            // ball is moved down by the cutout height from CutoutHelper.
            if (StringUtils.isLandscape()) {
                this.setPositionClamped(0, (this.screenHeight - this.getSize()) / 2);

            } else {
                this.setPositionClamped(0, (this.screenHeight - this.getSize()) / 2 + CutoutHelper.getCutoutHeight());
            }
        } else if (dock == 1) {
            // Side 1 is bottom centre, side 2 is right centre, and side 3 is top centre, shifted
            // right by the cutout height in landscape.
            this.setPositionClamped((this.screenWidth - this.getSize()) / 2, this.screenHeight - this.getSize());
        } else if (dock == 2) {
            this.setPositionClamped(this.screenWidth - this.getSize(), (this.screenHeight - this.getSize()) / 2);
        } else if (dock == 3) {
            if (StringUtils.isLandscape()) {
                this.setPositionClamped((screenWidth - this.getSize()) / 2 + CutoutHelper.getCutoutHeight(), 0);
            } else {
                this.setPositionClamped((screenWidth - this.getSize()) / 2, 0);
            }
        } else {
            // Any other side: in landscape, the left edge at one seventh of the free height plus 6
            // dp; otherwise the top edge at one seventh of the free width.
            if (StringUtils.isLandscape()) {
                this.setPositionClamped(0, (this.screenHeight - this.getSize()) / 7 + ResourceUtils.dpToPx(6.0F));
            } else {
                this.setPositionClamped((this.screenWidth - this.getSize()) / 7, 0);
            }
        }
    }

    @SuppressLint({"ApplySharedPref"})
    final void savePosition(boolean clear) {
        // The fractions come from the on-screen window position, not the logical offset, so a
        // half-hidden ball is saved as fully on screen. A layout x of 540 on a width of 1080 saves
        // 0.5.
        float fractionX = (float) layoutParams.x / screenWidth;
        float fractionY = (float) layoutParams.y / screenHeight;
        PrefStore store = PrefStore.forName(FloatWindow.class.getName());
        // clear stores -1, the value that restorePosition treats as no saved position.
        if (clear) {
            store.putFloat(-1.0F, "pctX");
        } else {
            store.putFloat(fractionX, "pctX");
        }

        // commit writes synchronously, and the two keys are committed one after the other.
        store.commit();
        PrefStore storeY = PrefStore.forName(FloatWindow.class.getName());
        if (clear) {
            storeY.putFloat(-1.0F, "pctY");
        } else {
            storeY.putFloat(fractionY, "pctY");
        }

        storeY.commit();
    }

    public final void updateScreenSize(int width, int height) {
        // Ignored when the size is unchanged, or when the ball is neither attached nor has a
        // listener.
        if ((this.attached || this.listener != null) && (width != this.screenWidth || height != this.screenHeight)) {
            ActivityManager manager = (ActivityManager) OperateSdk.getInstance().getCurrentActivity().getSystemService(Context.ACTIVITY_SERVICE);
            // getRunningTasks(1) returns at most the top task. The new size is applied only when
            // that task's top activity has the same class as the current activity.
            List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
            if (tasks != null && tasks.size() > 0) {
                ActivityManager.RunningTaskInfo runningTaskInfo = tasks.get(0);
                if (runningTaskInfo.topActivity != null) {
                    String topActivityClassName = runningTaskInfo.topActivity.getClassName();
                    if (topActivityClassName.equals(OperateSdk.getInstance().getCurrentActivity().getClass().getName())) {
                        this.screenWidth = width;
                        this.screenHeight = height;
                        // Snaps at once and again 100 ms later on the calling thread's looper. The
                        // second settleToEdge cancels the first animation and restarts from the
                        // offsets at that moment.
                        this.touchHandler.snapToEdge();
                        Handler handler = new Handler(Looper.myLooper());
                        handler.postDelayed(new Runnable() {
                            @Override
                            public final void run() {
                                touchHandler.snapToEdge();
                            }
                        }, 100L);


                    }
                }
            }
        }
    }

    // FloatWindow reaches these methods through a cast to FloatBallController rather than through
    // this interface.
    public interface WindowCallback {
        void onBallMoved(int x, int y);

        void onBallReleased(Context context, boolean moveLeft);

        void updateDockPosition();
    }
}
