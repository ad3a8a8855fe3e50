package reveal;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Build;
import android.view.View;
import android.view.ViewAnimationUtils;

/**
 * Helpers for circular reveal animations on a {@link CircularRevealWidget}.
 */
public final class CircularRevealUtils {
  /**
   * Creates an animator that moves the reveal of a {@link CircularRevealWidget} towards the given
   * center and radius. On API 21 and above it is played together with a framework circular reveal
   * that starts from the widget's current radius.
   *
   * @param widget the widget being revealed
   * @param centerX the x coordinate of the center of the final reveal.
   * @param centerY the y coordinate of the center of the final reveal.
   * @param endRadius the reveal radius at the end of the animation.
   * @return an animator that provides the requested reveal.
   * @throws IllegalStateException on API 21 and above if the widget has no reveal info
   */
  public static Animator createCircularRevealAnimator(CircularRevealWidget widget, float centerX, float centerY, float endRadius) {
    // The target is its own object because RevealEvaluator returns one shared instance for every
    // frame. Given one value, ObjectAnimator reads the start from RevealProperty.get, which is the
    // widget's current reveal info.
    final CircularRevealWidget.RevealInfo targetRevealInfo = new CircularRevealWidget.RevealInfo(centerX, centerY, endRadius);

    Animator revealAnimator = ObjectAnimator.ofObject(widget, CircularRevealWidget.RevealProperty.INSTANCE, CircularRevealWidget.RevealEvaluator.INSTANCE, targetRevealInfo);

    // ViewAnimationUtils.createCircularReveal exists only from API 21.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      CircularRevealWidget.RevealInfo revealInfo = widget.getRevealInfo();
      if (revealInfo == null) {
        throw new IllegalStateException(
          "Caller must set a non-null RevealInfo before calling this.");
      }
      // The framework reveal starts from the current radius so that both animators begin on the
      // same circle.
      float startRadius = revealInfo.radius;

      // The framework takes int centers, so fractions are dropped: 10.9 becomes 10.
      Animator framesAnimator = ViewAnimationUtils.createCircularReveal((View) widget, (int) centerX, (int) centerY, startRadius, endRadius);
      AnimatorSet animatorSet = new AnimatorSet();
      // Callers must start the returned set, not the inner animators, so that both stay on one
      // timeline.
      animatorSet.playTogether(revealAnimator, framesAnimator);
      revealAnimator = animatorSet;
    }
    return revealAnimator;
  }

  /**
   * Listener that informs a {@link CircularRevealWidget} that its reveal starts or ends. Used along
   * {@link #createCircularRevealAnimator(CircularRevealWidget, float, float, float)} to create a
   * circular reveal animation.
   *
   * @param widget the widget being revealed
   * @return an animator listener that informs a {@link CircularRevealWidget} that its reveal
   *   starts or ends.
   * @see CircularRevealWidget
   */
  public static Animator.AnimatorListener createAnimatorListener(CircularRevealWidget widget) {
    // Animator calls onAnimationEnd after a cancel too, so a cancelled reveal still reaches
    // onRevealEnd.
    return new AnimatorListenerAdapter() {
      @Override
      public void onAnimationStart(Animator animation) {
        widget.onRevealStart();
      }

      @Override
      public void onAnimationEnd(Animator animation) {
        widget.onRevealEnd();
      }
    };
  }
}
