/*
 * Spins its image while loading: a linear animator counts up over a very long duration, and each
 * update turns the count into an angle that onDraw applies around the view centre. stopLoading
 * only sets a flag, and the spin halts at the next update where the angle is within 10 degrees of
 * upright.
 */
package cn.m4399.operate.account.verify;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

/**
 * ImageView with loading animation.
 */

public class LoadingView extends ImageView implements ValueAnimator.AnimatorUpdateListener {

	private final ValueAnimator animator = ValueAnimator.ofInt(Integer.MAX_VALUE / 10);

	private int rotation = 0;
	private boolean stopRequested = false;

	public LoadingView(final Context context, final AttributeSet attrs) {
		super(context, attrs, 0);
		animator.setInterpolator(new LinearInterpolator());
		animator.addUpdateListener(this);
		animator.setDuration(Integer.MAX_VALUE);
	}

	public final void startLoading() {
		setEnabled(false);
		stopRequested = false;
		if (!animator.isRunning()) {
			animator.start();
		}
	}

	public final void stopLoading() {
		setEnabled(true);
		stopRequested = true;
	}

	@Override
	public final void onAnimationUpdate(final ValueAnimator animation) {
		final int duration = (Integer) animation.getAnimatedValue();
		// Five degrees per step, wrapped into 0 to 359, e.g. value 75 gives 375 % 360 = 15.
		rotation = (int) (duration * 5.0F % 360.0F);

		// Snapping to 0 before cancelling leaves the image upright.
		if (stopRequested && (rotation < 10 || rotation > 350)) {
			rotation = 0;
			animation.cancel();
		}

		invalidate();
	}

	@Override
	protected final void onDetachedFromWindow() {
		animator.cancel();
		super.onDetachedFromWindow();
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		canvas.save();
		canvas.rotate(rotation, getWidth() >> 1, getHeight() >> 1);
		super.onDraw(canvas);
		canvas.restore();
	}

}
