package cn.m4399.operate.support.component.progress;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Custom ProgressBar that animates progress increases.
 */
public class SmoothProgressBar extends ProgressBar {

    public SmoothProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Set the current progress to the specified value.
     *
     * @param progress The new progress, between 0 and {@link #getMax()}
     * @param animate  If set to true then the view is hidden once the animation
     *                 ends with the progress at its maximum.
     */
    public synchronized void changeProgress(final int progress, boolean animate) {
        if (isIndeterminate()) {
            return;
        }
        {
            int current = getProgress();
            int max = getMax();
            int targetProgress = progress < 0 ? 0 : Math.min(progress, max);

            if (targetProgress <= current) {
                return;
            }
            ObjectAnimator progressAnimator = ObjectAnimator.ofInt(this, "progress", current, progress)
                    .setDuration(10L * Math.abs(progress - current));
            if (animate) {
                progressAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public final void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        final int max = getMax();
                        if (progress == max) {
                            setVisibility(GONE);
                        }
                    }
                });
            }
            progressAnimator.setInterpolator(getInterpolator());
            progressAnimator.start();
            super.setProgress(progress);
        }
    }
}
