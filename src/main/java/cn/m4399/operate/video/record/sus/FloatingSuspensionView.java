/*
 * Floating button added straight to the activity's WindowManager, which it moves by editing its
 * own layout params. posX and posY mirror the window position and are read by TouchHandler. They
 * change only through moveBy, which both dragging and edge snapping call. attach adds the window
 * once and snaps it to an edge; detach cancels any snap before removing the window. Touches are
 * first reported to the listener, which must be a SuspensionController, and then handed to
 * TouchHandler.
 */
package cn.m4399.operate.video.record.sus;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.WindowManager;

import floatball.WindowUtils;

/**
 * 悬浮按钮
 */
@SuppressLint("ViewConstructor")
final class FloatingSuspensionView extends SuspensionView implements SuspensionHost {
    private boolean attached;
    private final WindowManager.LayoutParams params;
    private int posX;
    private int posY;
    private int prevX;
    private int prevY;
    private int screenHeight;
    private int screenWidth;
    /**
     * Package-private so that ActionCallback can read it; the controller sets it to null on
     * release.
     */
    SuspensionListener listener;
    private final TouchHandler touchHandler = new TouchHandler(this);
    private final WindowManager windowManager;

    FloatingSuspensionView(Activity activity, SuspensionView.ViewState viewState, boolean needStart) {
        super(activity, viewState, needStart);
        params = LayoutParamsFactory.createParams();
        WindowManager service = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        this.windowManager = service;
        // Without a window manager, the screen size stays 0 and neither startRotation nor
        // startTimer runs.
        if (service == null) {
            return;
        }
        Pair<Integer, Integer> screenSize = WindowUtils.getScreenSize(activity);
        this.screenWidth = screenSize.first;
        this.screenHeight = screenSize.second;
        if (needStart) {
            startRotation();
        } else {
            startTimer();
        }
    }

    public final int getScreenHeight() {
        return this.screenHeight;
    }

    public final int getScreenWidth() {
        return this.screenWidth;
    }

    final void attach() {
        if (!attached) {
            attached = true;
            this.windowManager.addView(this, params);
        }
        // Runs on every call, even when already attached, so a repeated attach snaps the button to
        // an edge again.
        touchHandler.snapToEdge();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // user interaction.
        ((SuspensionController) listener).onUserTouch();
        touchHandler.onTouchEvent(event);
        // Consumes every event, so the later events of the same gesture keep arriving.
        return true;
    }

    final void detach() {
        if (attached) {
            // The snap is stopped before removal, so no queued frame keeps moving the window.
            touchHandler.cancelSnap();
            attached = false;
            try {
                this.windowManager.removeViewImmediate(this);
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
    }

    final boolean isAttached() {
        return this.attached;
    }

    public final int getPosX() {
        return this.posX;
    }

    public final int getPosY() {
        return this.posY;
    }

    public final void moveBy(int moveToX, int moveToY) {
        // Moves made while detached are dropped, snap frames included.
        if (!attached) {
            return;
        }
        int newX = posX + moveToX;
        int newY = posY + moveToY;
        this.posY = newY;
        WindowManager.LayoutParams layoutParams = this.params;
        this.posX = newX;
        layoutParams.x = newX;
        this.posY = newY;
        layoutParams.y = newY;
        // Only Y is clamped, to the range 0 to screenHeight - height. With screenHeight 1920,
        // height 120 and posY 1790, a dy of 50 gives 1840, which is stored as 1800.
        if (newY < 0) {
            this.posY = 0;
        } else if (newY > this.screenHeight - getHeight()) {
            this.posY = this.screenHeight - getHeight();
        }
        layoutParams.y = this.posY;
        // Skips the window update when the clamped position equals the last one sent, for example
        // while dragging against the bottom limit.
        if (this.prevX == layoutParams.x && this.prevY == layoutParams.y) {
            return;
        }
        this.prevX = layoutParams.x;
        this.prevY = layoutParams.y;
        try {
            this.windowManager.updateViewLayout(this, layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void setListener(SuspensionListener suspensionListener) {
        this.listener = suspensionListener;
    }

    public interface SuspensionListener {
    }
}
