/*
 * Drives a block container's horizontal offset from an integer animator, writing each animated
 * value to its offsetX and requesting a redraw.
 */
package cn.m4399.operate.account.verify;

import android.animation.ValueAnimator;

final class BlockContainerUpdateListener implements ValueAnimator.AnimatorUpdateListener
{
  final BlockContainer container;

  BlockContainerUpdateListener(final BlockContainer container)
  {
    this.container = container;
  }

  @Override
  public final void onAnimationUpdate(final ValueAnimator animation) {
    final int left = (int) animation.getAnimatedValue();
    container.offsetX = left;
    container.invalidate();
  }
}
