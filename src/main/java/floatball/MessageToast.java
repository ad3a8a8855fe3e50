/*
 * Shows queued messages in a popup window placed beside the floating ball, with an arrow pointing
 * at it. enqueue lays out a message and shows it at once when HideTimer is idle; otherwise it
 * appends the message to the queue. The window is only added or moved by updatePosition, which
 * needs the ball's top-left corner and size. Each shown message starts a five-second HideTimer.
 * When it finishes it calls onNextClick, which shows the next queued message at the last anchor
 * and restarts the timer, or hides the window when the queue is empty. hide clears the content,
 * the queue and the timer together.
 */
package floatball;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.util.Pair;
import android.view.ViewManager;
import android.view.WindowManager;

import app.cutout.CutoutHelper;
import app.operate.ResourceUtils;
import util.StringUtils;
import cn.m4399.operate.provider.OperateSdk;

import java.util.ArrayList;
import java.util.Iterator;

final class MessageToast extends FloatBallView {
    /**
     * Raw list of QueueItem in arrival order; the head is shown next.
     */
    private final ArrayList queue = new ArrayList();
    private boolean attached;
    private final WindowManager.LayoutParams layoutParams;
    /**
     * Its idle flag tells enqueue whether a message is currently on display.
     */
    private final HideTimer hideTimer = new HideTimer();
    private final WindowManager windowManager;

    private int screenWidth;
    private int screenHeight;
    /**
     * Ball top-left and size from the last updatePosition call, reused by onNextClick to place
     * each following message.
     */
    private int anchorX;
    private int anchorY;
    private int ballSize;

    final class QueueItem {
        PanelConfig message;
        DismissListener info;

        QueueItem(PanelConfig message, DismissListener dismissListener) {
            this.message = message;
            this.info = dismissListener;
        }
    }

    private final class HideTimer extends CountDownTimer {
        /**
         * True until the timer is started, and true again after it finishes or is stopped.
         */
        private boolean idle = true;

        HideTimer() {
            // Runs 5 s in total with 1 s ticks; the ticks do nothing.
            super(5000L, 1000L);
        }

        final void startTimer() {
            this.idle = false;
            this.start();
        }

        final void stopTimer() {
            this.idle = true;
            this.cancel();
        }

        final boolean isIdle() {
            return this.idle;
        }

        @Override
        public final void onFinish() {
            this.idle = true;
            // A time-out advances to the next message in the same way as a press of the next
            // control.
            MessageToast.this.onNextClick();
        }

        @Override
        public final void onTick(long tick) {
        }
    }

    MessageToast(Activity activity) {
        super(activity, (new Builder(activity)).getStyle());
        this.layoutParams = WindowUtils.createLayoutParams(activity);
        this.windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Pair s = WindowUtils.getScreenSize(activity);
        this.screenWidth = ((Integer) s.first).intValue();
        this.screenHeight = ((Integer) s.second).intValue();
    }

    @Override
    final int getCount() {
        int count = 0;

        // Counts by iterating, so the result equals the queue size.
        for (QueueItem item : (ArrayList<QueueItem>) this.queue) {
            ++count;
        }

        return count;
    }

    @Override
    final void onLookClick() {
        // If the shown message has no active icon, this just advances. Otherwise, queued messages
        // without an active icon are dropped first, so only messages with one remain.
        if (!this.content.hasActiveIcon) {
            this.onNextClick();
        } else {
            Iterator iterator = this.queue.iterator();

            while (iterator.hasNext()) {
                QueueItem item = (QueueItem) iterator.next();
                if (!item.message.hasActiveIcon) {
                    iterator.remove();
                }
            }

            this.onNextClick();
        }

    }

    @Override
    final void onNextClick() {
        ArrayList msgs = this.queue;
        if (!msgs.isEmpty()) {
            QueueItem item = (QueueItem) msgs.get(0);
            // Removed from the head before display, so each message is shown once.
            msgs.remove(0);
            this.content = item.message;
            this.setDismissListener(item.info);
            this.updatePosition(this.anchorX, this.anchorY, this.ballSize);
            final HideTimer timer = this.hideTimer;
            // Restarted so that the new message gets a full 5 s.
            timer.stopTimer();
            timer.startTimer();
            this.invalidate();
        } else {
            // With an empty queue, the window is removed.
            this.hide();
        }
    }

    final void enqueue(final PanelConfig message, DismissListener dismiss) {
        final QueueItem item = new QueueItem(message, dismiss);
        final Paint fontPaint = this.paint;
        Style style = this.style;
        // The text paint is set from the style before layoutLines measures the message.
        fontPaint.setTextSize(style.dimens.lookTextSize);
        fontPaint.setColor(style.colors.textColor);
        fontPaint.setAlpha(255);

        // A message whose text fails ResourceUtils.allNotEmpty gets no extra vertical margin. Any
        // other message gets the margin plus the text size.
        message.marginY = !ResourceUtils.allNotEmpty(message.text) ? 0 : style.dimens.margin + style.dimens.lookTextSize;

        this.applyTextPaint();
        this.layoutLines(message, fontPaint, style.dimens);
        final HideTimer timer = this.hideTimer;
        // With an idle timer, the message becomes the content at once, but it is not attached
        // until updatePosition runs. With a busy timer, it waits behind the current message.
        if (timer.isIdle()) {
            this.setDismissListener(dismiss);
            this.content = message;
            timer.startTimer();
        } else {
            this.queue.add(item);
        }

    }

    final void updatePosition(int topLeftX, int topLeftY, int size) {
        // Does nothing while no message is set.
        if (this.content != null) {
            // Status bar height when a cutout exists and StringUtils.isLandscape() is false,
            // otherwise 0. It is used below as the smallest window x and is subtracted from the
            // arrow position.
            int insetTop = CutoutHelper.getCutoutHeight() != 0 && !StringUtils.isLandscape() ? CutoutHelper.getStatusBarHeight(OperateSdk.getInstance().getCurrentActivity()) : 0;
            // 锚点(hotspot)是浮球(float ball)的左上角点坐标。
            this.anchorX = topLeftX;
            this.anchorY = topLeftY;
            this.ballSize = size;
            Style style = this.style;
            Style.Dimens dimens = style.dimens;
            int width = dimens.width;
            int slide;
            // Margin in px for the side checks. With screenHeight 1800 and a size of 100, the
            // popup goes above the ball once anchorY reaches 1695.
            byte edge = 5;
            // Choose the side of the ball the message is shown on: 1 right, 2 left, 3 below, 4 above.
            if (anchorY <= size + edge) {
                slide = 3;
            } else if (anchorY >= this.screenHeight - size - edge) {
                slide = 4;
            } else if (anchorX >= this.screenWidth - size - edge) {
                slide = 2;
            } else {
                slide = 1;
            }

            WindowManager.LayoutParams params = this.layoutParams;
            Metrics metrics = this.metrics;
            if (slide == 2) {
                metrics.arrowRatioX = 0.5F;
                metrics.arrowRatioY = 0.5F;
                // Beside the ball and vertically centred on it, with the arrow in the middle.
                params.x = topLeftX - width;
                params.y = topLeftY + size / 2 - this.computeHeight() / 2;
            } else if (slide == 1) {
                metrics.arrowRatioX = 0.5F;
                metrics.arrowRatioY = 0.5F;
                params.x = topLeftX + size;
                params.y = topLeftY + size / 2 - this.computeHeight() / 2;
            } else if (slide == 3) {
                // Below the ball: centred on the ball's centre, unless that would cut the popup
                // off at a side.
                int centerX = size / 2 + topLeftX;
                int top = topLeftY + size;
                // Near the left: the popup sits at x 0 and the arrow follows the ball's centre, at
                // least 1.5 radius from the corner. With a width of 600, radius 20 and insetTop 0,
                // a centre of 20 gives 30/600 = 0.05 and a centre of 150 gives 0.25.
                if (centerX < width / 2 + insetTop) {
                    float arrowX = centerX - insetTop;
                    int radius = dimens.radius;
                    if (arrowX < 3.0F * radius / 2) {
                        metrics.arrowRatioX = 3.0F * radius / 2 / width;
                        metrics.arrowRatioY = 0.0F;
                    } else {
                        metrics.arrowRatioX = 1.0F * arrowX / width;
                        metrics.arrowRatioY = 0.0F;
                    }

                    params.x = 0;
                    params.y = top;
                } else if (centerX > this.screenWidth - width / 2) {
                    metrics.arrowRatioX = 1.0F - 1.0F * (float)(this.screenWidth - centerX) / width;
                    metrics.arrowRatioY = metrics.arrowRatioX;
                    params.x = this.screenWidth - width;
                    params.y = top;
                } else {
                    metrics.arrowRatioX = 0.5F;
                    metrics.arrowRatioY = 0.5F;
                    params.x = centerX - width / 2;
                    params.y = top;
                }
            } else {
                // Above the ball: the same horizontal rules as below, with the popup's bottom at
                // the ball's top.
                int centerX = size / 2 + topLeftX;
                if (centerX < width / 2 + insetTop) {
                    float arrowX = centerX - insetTop;
                    int radius = dimens.radius;
                    if (arrowX < 3.0F * radius / 2) {
                        metrics.arrowRatioX = 3.0F * radius / 2 / width;
                        metrics.arrowRatioY = 0.0F;
                    } else {
                        metrics.arrowRatioX = 1.0F * arrowX / width;
                        metrics.arrowRatioY = 0.0F;
                    }

                    params.x = 0;
                    params.y = topLeftY - this.computeHeight();
                } else if (centerX > this.screenWidth - width / 2) {
                    metrics.arrowRatioX = 1.0F - 1.0F * (float)(this.screenWidth - centerX) / width;
                    metrics.arrowRatioY = metrics.arrowRatioX;
                    params.x = this.screenWidth - width;
                    params.y = topLeftY - this.computeHeight();
                } else {
                    metrics.arrowRatioX = 0.5F;
                    metrics.arrowRatioY = 0.5F;
                    params.x = centerX - width / 2;
                    params.y = topLeftY - this.computeHeight();
                }
            }

            // The radius doubles as the arrow size. Padding is added only on the side that faces
            // the ball.
            int arrowSize = this.style.dimens.radius;
            metrics.arrowSide = slide;
            metrics.bottom = metrics.top = metrics.right = metrics.left = 0;
            if (slide == 1) {
                metrics.left = arrowSize;
            } else if (slide == 3) {
                metrics.top = arrowSize;
            } else if (slide == 4) {
                metrics.bottom = arrowSize;
            } else {
                metrics.right = arrowSize;
            }

            // Keeps the popup clear of the inset computed above.
            if (params.x < insetTop) {
                params.x = insetTop;
            }

            this.requestLayout();
            ViewManager manager = this.windowManager;
            // The first call adds the window and later calls move it; errors are printed and
            // ignored.
            if (!this.attached) {
                this.attached = true;
                try {
                    manager.addView(this, params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    manager.updateViewLayout(this, params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Also drops every queued message, so later enqueues start fresh with an idle timer.
     */
    final void hide() {
        this.content = null;
        HideTimer timer = this.hideTimer;
        timer.stopTimer();
        this.queue.clear();
        if (this.attached) {
            this.attached = false;

            try {
                this.windowManager.removeViewImmediate(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Only stores the size; the next updatePosition uses it.
     */
    public final void setScreenSize(int width, int height) {
        this.screenWidth = width;
        this.screenHeight = height;
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
