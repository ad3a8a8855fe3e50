/*
 * Copies each animated integer into a seek bar's progress, marks its state as 2 and requests a
 * redraw.
 */
package cn.m4399.operate.account.verify;

import android.animation.ValueAnimator;

final class SeekBarUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final BlockSeekBar seekBar;

    SeekBarUpdateListener(final BlockSeekBar seekBar) {
        this.seekBar = seekBar;
    }

    @Override
    public final void onAnimationUpdate(final ValueAnimator animation) {
        seekBar.state = 2;
        seekBar.progress = (int) animation.getAnimatedValue();
        seekBar.invalidate();
    }
}
