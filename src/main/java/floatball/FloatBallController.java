/*
 * Ties the floating ball window to its helpers: the bottom close area, a message dock, a layout
 * watcher registered with this object, and a shake detector. The constructor builds them for a
 * live activity; show restores and attaches the ball and registers this object as listener, and
 * hide saves the position, detaches everything and stops shake detection. While dragging, the
 * ball's position drives the close area's highlight, and releasing over it opens the hide dialog.
 * Usage time runs from a tap on the ball to the next report, gated by markPaused and markTouched.
 */
package floatball;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import org.json.JSONObject;

import app.operate.AppChecks;
import app.operate.Logger;
import app.operate.NetworkUtils;
import app.res.PaySdk;
import cn.m4399.operate.provider.OperateSdk;
import event.ClickEventTracker;

final class FloatBallController
        implements ActivityLayoutWatcher.LayoutListener, FloatWindow.WindowCallback {

    private FloatWindow ballView;
    private CloseAreaView closeArea;
    private ActivityLayoutWatcher panel;
    private ShakeDetector shakeDetector;
    private MessageToast dock;

    /**
     * Must be a FabController when set, because onBallTapped casts it.
     */
    private Callback callback;
    /**
     * Cleared on a release over the close area and set again 500 ms after every release, blocking
     * taps in between.
     */
    private boolean clickable = true;

    private long startTime;
    private long totalDuration;
    /**
     * Set by markPaused; trackUsageTime reports nothing until it is true and clears it after a
     * report.
     */
    private boolean tracking;
    /**
     * Set by markTouched; lets the next resumed call fold the running segment into totalDuration
     * instead of reporting.
     */
    private boolean resumed;

    FloatBallController(ActivityState cfg) {
        Activity activity = cfg.activity;
        // For a dead activity every field stays null. Only the methods that null-check (hide,
        // collapse, setLocked, dismissPanel, showPanel) tolerate that.
        if (!AppChecks.isActivityAlive(activity)) {
            return;
        }

        panel = new ActivityLayoutWatcher(activity);

        // Create
        BallView.BallBuilder ballBuilder = new BallView.BallBuilder(activity);
        ballBuilder.setIconStyle(cfg.iconStyle);
        ballBuilder.setDockSide(cfg.dockSide);
        ballView = ballBuilder.build();
        closeArea = new CloseAreaView(activity);
        dock = new MessageToast(activity);
    }

    /**
     * Messages are dropped while the ball is not attached; otherwise they are queued on the dock
     * and the dock is moved next to the ball.
     */
    public void handleEvent(PanelConfig config, DismissListener listener) {
        // Only while the ball is attached
        if (!ballView.isAttached()) {
            return;
        }

        dock.enqueue(config, listener);
        updateDockPosition();
    }

    public void show() {
        // Don't show if already shown
        if (ballView.isAttached()) {
            return;
        }

        // The saved position is restored before attach so the window appears there.
        ballView.restorePosition();
        panel.register(this);
        ballView.setListener(this);
        ballView.attach();

        // Any earlier detector is stopped before a new one replaces it, so its sensor listener
        // does not stay registered.
        if (shakeDetector != null) {
            shakeDetector.stopListening();
        }
        shakeDetector = new ShakeDetector();
        shakeDetector.initSensor(OperateSdk.getInstance().getCurrentActivity());
    }

    final void setLocked(boolean locked) {
        if (null != ballView) {
            ballView.setLocked(locked);
        }
    }

    public void hide() {
        // Closes the usage-time segment first; a report goes out only if markPaused set tracking.
        trackUsageTime(false, false);
        if (ballView != null) {
            // The position of an attached ball is saved before it is detached.
            if (ballView.isAttached()) {
                ballView.savePosition(false);
            }
            ballView.detach(false);
            ballView.notifyIdle();
            closeArea.remove();
            dock.hide();
            panel.unregister();
        }
        if (shakeDetector != null) {
            shakeDetector.stopListening();
        }

        ClickEventTracker.reportEventId(130);
    }

    final void handleTouch(MotionEvent event) {
        int x;
        int y;
        int sideLen;
        int viewMargin;

        // Only the finger-down event is checked; raw coordinates are screen-based, like the ball's
        // window offsets.
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            return;
        }
        x = (int) event.getRawX();
        y = (int) event.getRawY();

        Pair<Integer, Integer> offset = new Pair<>(ballView.getOffsetX(),
                ballView.getOffsetY());
        int ballX = null == offset.first ? 0 : offset.first; // 球左上角到屏幕左边距离
        int ballY = null == offset.second ? 0 : offset.second; // 球左上角到屏幕上边距离

        // An offset of (0, 0) ends the check without a hit test.
        if (ballX == 0 && ballY == 0) {
            return;
        }

        int diameter = ballView.getSize(); // 直径
        // Hit box is the ball square widened by a third of the diameter to the left and above:
        // with diameter 180 at (900, 500), x must lie in (840, 1080) and y in (440, 680).
        viewMargin = diameter / 3; // touch tolerance above and left of the ball
        Logger.logInfo("assist click ballX: %s, ballY: %s, ballSize: %s",
                ballX, ballY,
                diameter);
        sideLen = 0;
        String model = NetworkUtils.model;

        // On the listed models, unless notch compatibility is on, the box is widened to the right
        // by |ballX| and a negative ballY is made positive.
        if (!PaySdk.getInstance().getConfig().isCompatNotch()) {
            if (model.equals("SM-G9730") || model.equals("ANE-TL00") ||
                    model.equals("V2199A") || model.contains("YAL-AL") || model.equals(
                    "V2196A")) {
                sideLen = Math.abs(ballX);
                ballY = Math.abs(ballY);
            }
        }
        // 点击的坐标(x, y)
        Logger.logInfo("assist click x: %s, y: %s", x, y);
        if (x > ballX - viewMargin && x < ballX + diameter + sideLen && y > ballY - viewMargin &&
                y < ballY + diameter) {
            OperateSdk.getInstance().getSessionCheck().onActivityPausedHide();
        }
    }

    final void collapse(boolean needAnim) {
        if (ballView != null) {
            ballView.setVisibility(View.GONE);
            // Only an animated collapse saves the position and starts listening for the shake
            // gesture.
            if (needAnim) {
                ballView.savePosition(true);
            }
            ballView.detach(true);
            if (needAnim) {
                shakeDetector.startListening();
            }
        }

        if (dock != null) {
            dock.setVisibility(View.GONE);
        }
        if (closeArea != null) {
            closeArea.hide();
        }
    }

    final boolean isBallShown() {
        return (ballView.isAttached() && ballView.getVisibility() == View.VISIBLE);
    }

    public void resumeShakeDetection() {
        if (!ballView.isAttached()) {
            shakeDetector.startListening();
        }
    }

    public void pauseShakeDetection() {
        if (shakeDetector != null) {
            shakeDetector.stopListening();
        }
    }

    @Override // 悬浮球滑动
    public void onBallMoved(int x, int y) {
        dock.hide();
        closeArea.show();
        closeArea.updateHighlight(x, y);
    }

    @Override // 悬浮球抬起
    public void onBallReleased(Context context, boolean moveLeft) {
        closeArea.hide();
        if (closeArea.isHighlighted() && !moveLeft) {
            clickable = false;
            FabHideDialog.showHideDialog(context);
        }
        ClickEventTracker.reportEventId(1);

        // 500ms不可点击悬浮球
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                clickable = true;
            }
        }, 500);
    }

    public void onBallSnapped() {
        OperateSdk.getInstance().getSessionCheck().refreshRecommend();
        ballView.savePosition(false);
    }

    public void onBallTapped() {
        // Only while clicks on the ball are allowed
        if (callback != null && clickable) {
            trackUsageTime(true, false);
            ((FabController) callback).onActivityResumed();
        }
    }

    @Override
    public void updateDockPosition() {
        int ballX = ballView.getOffsetX();
        int ballY = ballView.getOffsetY();
        int ballSize = ballView.getSize();
        dock.updatePosition(ballX, ballY, ballSize);
    }

    @Override
    public void trackUsageTime(boolean sCreate, boolean sResumed) {
        // Example: start at 1000 ms, markPaused, markTouched, then a resumed call at 4000 adds
        // 3000 and restarts at 4000; a plain call at 6000 reports duration 5000 as event 73, and
        // event 72 is skipped because totalDuration is positive.
        if (sCreate) {
            startTime = System.currentTimeMillis();
        } else {
            if (!tracking) {
                return;
            }

            long current = System.currentTimeMillis();
            if (sResumed && resumed) {
                totalDuration += (current - startTime);
                startTime = System.currentTimeMillis();
                resumed = false;
                return;
            }

            JSONObject params = new JSONObject();
            try {
                params.put("duration", String.valueOf(totalDuration + (current - startTime)));
            } catch (Exception e) {
                e.printStackTrace();
            }

            ClickEventTracker.reportEvent(73, params.toString());

            if (!resumed && totalDuration <= 0) {
                ClickEventTracker.reportEventId(72);
            }
            totalDuration = 0;
            tracking = false;
        }
    }

    @Override
    public void onScreenSizeChanged(int screenWidth, int screenHeight) {
        dock.setScreenSize(screenWidth, screenHeight);
        ballView.updateScreenSize(screenWidth, screenHeight);
        closeArea.setScreenSize(screenWidth, screenHeight);
    }

    @Override
    public void markTouched() {
        resumed = true;
    }

    final void dismissPanel() {
        // Saves before collapse(false), which does not save, so restorePosition brings back this
        // position before showPanel reattaches and snaps the ball.
        if (ballView != null) {
            ballView.savePosition(true);
            collapse(false);
            ballView.restorePosition();
            showPanel();
        }
    }

    public void setListener(Callback callback) {
        this.callback = callback;
    }

    public void setBadgeVisible(boolean visible) {
        if (!ballView.isAttached()) {
            return;
        }
        ballView.setBadgeVisible(visible);
    }

    final void setShakeEnabled(boolean flag) {
        FabHideDialog.setStartGameHide(flag);
        // Enabling also stops current listening; disabling does not restart it.
        if (shakeDetector != null && flag) {
            shakeDetector.stopListening();
        }
    }

    final void showPanel() {
        if (ballView != null) {
            ballView.setVisibility(View.VISIBLE);
            // Reattaches, snaps to an edge and stops shake detection, reversing what collapse did.
            ballView.attach();
            ballView.snapToEdge();

            if (shakeDetector != null) {
                shakeDetector.stopListening();
            }
        }
        if (dock != null) {
            dock.setVisibility(View.VISIBLE);
        }
    }

    final void markPaused() {
        tracking = true;
    }
}
