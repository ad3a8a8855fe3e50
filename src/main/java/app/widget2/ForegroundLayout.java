package app.widget2;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.AttributeSet;
import android.view.Gravity;

import styleable.Styleables;
import theming.ThemedAttributes;

public class ForegroundLayout extends LinearLayoutCompat {

    public ForegroundLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ForegroundLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, 0);

        TypedArray a = ThemedAttributes.obtainStyledAttributes(context, attrs, Styleables.FOREGROUND_LAYOUT, 0, 0);
        gravity = a.getInt(1, gravity);

        Drawable d = a.getDrawable(0);
        if (d != null)
            setForeground(d);

        fillBounds = a.getBoolean(2, true);

        a.recycle();
    }

    /**
     * Describes how the foreground is positioned.
     */
    private int gravity = Gravity.FILL;

    /**
     * Describes how the foreground is positioned. By default it fills the view.
     */
    @Override
    public final int getForegroundGravity() {
        return gravity;
    }

    /**
     * Describes how the foreground should be positioned. A missing horizontal gravity
     * falls back to {@link Gravity#START}, a missing vertical one to {@link Gravity#TOP}.
     *
     * @param gravity See {@link android.view.Gravity}
     */
    @Override
    public final void setForegroundGravity(int gravity) {
        if (this.gravity != gravity) {
            if ((gravity & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK) == 0) {
                gravity |= Gravity.START;
            }

            if ((gravity & Gravity.FILL_VERTICAL) == 0) {
                gravity |= Gravity.TOP;
            }

            this.gravity = gravity;

            if (this.gravity == Gravity.FILL
                    && foreground != null) {
                Rect padding = new Rect();
                foreground.getPadding(padding);
            }

            boundsChanged = true;
            requestLayout();
            invalidate();
        }
    }

    @Override
    protected final boolean verifyDrawable(Drawable who) {
        return super.verifyDrawable(who) || (who == foreground);
    }

    @Override
    protected final void drawableStateChanged() {
        super.drawableStateChanged();

        if (foreground != null && foreground.isStateful()) {
            foreground.setState(getDrawableState());
        }
    }

    @Override
    public final void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        if (foreground != null)
            foreground.jumpToCurrentState();
    }

    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        boundsChanged |= changed;
    }

    @Override
    protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        boundsChanged = true;
    }

    @Override
    public final void draw(Canvas canvas) {
        super.draw(canvas);

        if (foreground != null) {
            final Drawable foreground = this.foreground;

            if (boundsChanged) {
                boundsChanged = false;

                final Rect selfBounds = boundsRect;
                final int w = getRight() - getLeft();
                final int h = getBottom() - getTop();

                if (fillBounds) {
                    selfBounds.set(0, 0, w, h);
                } else {
                    selfBounds.set(getPaddingLeft(), getPaddingTop(),
                            w - getPaddingRight(), h - getPaddingBottom());
                }

                Gravity.apply(gravity, foreground.getIntrinsicWidth(),
                        foreground.getIntrinsicHeight(), selfBounds, overlayRect);
                foreground.setBounds(overlayRect);
            }

            foreground.draw(canvas);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public final void drawableHotspotChanged(float x, float y) {
        super.drawableHotspotChanged(x, y);

        if (foreground != null) {
            foreground.setHotspot(x, y);
        }
    }

    private final Rect boundsRect = new Rect();
    private final Rect overlayRect = new Rect();

    /**
     * Drawable to draw on the top of view.
     */
    private Drawable foreground;

    /**
     * Whether the foreground covers the whole view instead of the area inside the padding.
     */
    protected boolean fillBounds = true;

    /**
     * Whether the foreground bounds have to be recomputed on the next draw.
     */
    boolean boundsChanged = false;

    /**
     * Supply a Drawable that is to be rendered on top of all of the content in the view.
     *
     * @param foreground the Drawable to be drawn on top of the children
     */
    @Override
    public final void setForeground(final Drawable foreground) {
        if (this.foreground != foreground) {
            if (this.foreground != null) {
                this.foreground.setCallback(null);
                unscheduleDrawable(this.foreground);
            }

            this.foreground = foreground;

            if (foreground != null) {
                setWillNotDraw(false);
                foreground.setCallback(this);
                if (foreground.isStateful()) {
                    foreground.setState(getDrawableState());
                }
                if (gravity == Gravity.FILL) {
                    Rect padding = new Rect();
                    foreground.getPadding(padding);
                }
            } else {
                setWillNotDraw(true);
            }
            boundsChanged = true;
            requestLayout();
            invalidate();
        }
    }

    /**
     * @return The Drawable that has been previously set to be drawn in the
     *         foreground of this view, or null if there is none.
     */
    @Override
    public final Drawable getForeground() {
        return foreground;
    }
}
