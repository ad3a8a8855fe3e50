package cn.m4399.operate.video.edit.ui;

import android.animation.ValueAnimator;

/**
 * A listener of animator, which hands the animated playback position
 * to the fragment.
 */
final class AnimatorListener implements ValueAnimator.AnimatorUpdateListener {

    final VideoEditFragment fragment;

    AnimatorListener(VideoEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // The cast needs an int-valued animator; any other value type fails here.
        final int position = (Integer) animation.getAnimatedValue();
        VideoEditFragment.seekWithoutListener(fragment, position);
    }
}
