/*
 * Tracks a seek bar's animation in its state field, setting it to 2 when an animation starts and
 * back to 0 when it ends.
 */
package cn.m4399.operate.account.verify;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class SeekBarAnimatorListener extends AnimatorListenerAdapter {
    final BlockSeekBar seekBar;

    SeekBarAnimatorListener(final BlockSeekBar seekBar) {
        this.seekBar = seekBar;
    }

    @Override
    public final void onAnimationEnd(final Animator animation) {
        seekBar.state = 0;
    }

    @Override
    public final void onAnimationStart(final Animator animation) {
        seekBar.state = 2;
    }
}
