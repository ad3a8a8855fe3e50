/*
 * Applies each animated integer from a ValueAnimator as the held layout's height, so the ofInt
 * animator in playVerifyAnimation resizes the verify panel frame by frame. The animated value must
 * be an Integer for the cast to succeed.
 */
package cn.m4399.operate.flavor.pad;

import android.animation.ValueAnimator;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

final class HeightUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final RelativeLayout layout;

    HeightUpdateListener(RelativeLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        RelativeLayout localView = layout;
        ViewGroup.LayoutParams layoutParams = localView.getLayoutParams();
        int height = (Integer) valueAnimator.getAnimatedValue();
        layoutParams.height = height;
        localView.setLayoutParams(layoutParams);
    }
}
