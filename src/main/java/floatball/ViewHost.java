/*
 * View methods that the ball helpers need; FloatWindow inherits them from BallView.
 */
package floatball;

import android.content.Context;

interface ViewHost {
    Context getContext();

    boolean post(Runnable action);

    boolean postDelayed(Runnable action, long delayMillis);

    boolean removeCallbacks(Runnable action);
}
