/*
 * Image view that shows a slider-captcha background and draws the puzzle piece over it at a
 * horizontal offset. The hosting layout sets a base x first, then moves the piece with absolute
 * positions, which are clamped and stored relative to that base, and drawing uses the stored
 * offset. A shared value animator, whose update listener is added in the constructor, takes the
 * piece back to zero. The previous bitmaps are recycled whenever a new image is set.
 */
package cn.m4399.operate.account.verify;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

public class BlockContainer extends ImageView {
    /**
     * Reused by every slideBack call, and its update listener, attached once in the constructor,
     * receives the animated values.
     */
    private final ValueAnimator animator = ValueAnimator.ofInt();
    private final int layoutWidth;
    private final int layoutHeight;
    private BlockCaptchaData image;
    /**
     * Piece offset relative to baseX, in pixels. It is package-private, so other classes in this
     * package can set it.
     */
    int offsetX;
    private int baseX;

    public BlockContainer(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        final TypedArray a = context.obtainStyledAttributes(attrs,
                new int[]{
                        android.R.attr.layout_width, android.R.attr.layout_height
                });
        // Sizes come from the layout_width and layout_height declared in XML, so they are known
        // before any layout pass, and -1 is kept when an attribute is absent.
        layoutWidth = a.getDimensionPixelSize(0, -1);
        layoutHeight = a.getDimensionPixelSize(1, -1);
        a.recycle();

        animator.addUpdateListener(new BlockContainerUpdateListener(this));
        animator.setDuration(300);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // setImage must be called before the view draws, because the piece is read from image
        // here.
        canvas.drawBitmap(image.pieceBitmap, offsetX, 0, null);
    }

    @Override
    protected void onDetachedFromWindow() {
        animator.cancel();
        super.onDetachedFromWindow();
    }

    public final int getLayoutHeight() {
        return layoutHeight;
    }

    public final int getOffsetX() {
        return offsetX;
    }

    public final int getLayoutWidth() {
        return layoutWidth;
    }

    public final void setBaseX(int base) {
        baseX = base;
    }

    public final void slideBack(final OnSlideEndListener listener) {
        // 滑块动画回弹。
        final ValueAnimator a = animator;
        // Earlier end listeners are removed before the cancel, because cancel also ends the
        // animation, and that would otherwise fire an older callback. Only the new listener
        // reports the end of this bounce.
        a.removeAllListeners();
        a.cancel();
        a.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onSlideEnd();
                }
            }
        });
        // Runs from the current offset down to zero, for example 120 to 0 over the 300 ms set in
        // the constructor.
        a.setIntValues(offsetX, 0);
        a.start();
    }

    public final void setImage(final BlockCaptchaData image) {
        // The previous image's bitmaps are recycled before switching, so the caller must not use
        // them afterwards.
        if (this.image != null) {
            this.image.pieceBitmap.recycle();
            this.image.backgroundBitmap.recycle();
        }
        // 把背景设为 ImageView 的 bitmap，滑块贴到上面画。
        this.setImageBitmap(image.backgroundBitmap);
        this.image = image;

        // A zero offset places the new piece at the base position.
        offsetX = 0;
        invalidate();
    }

    /**
     * @param position x position in full width
     */
    public final void moveTo(int position) {
        // 范围调整。
        if (position < baseX) {
            // Example with width 600 and baseX 50: the upper bound is 600 - 50 = 550, so position
            // 30 becomes 50 (offset 0) and 700 becomes 550 (offset 500).
            position = baseX;
        } else if (position > layoutWidth - layoutWidth / 12) {
            position = layoutWidth - layoutWidth / 12;
        }
        offsetX = position - baseX;
        invalidate();
    }

    public interface OnSlideEndListener {
        void onSlideEnd();
    }
}
