package floatball;

import android.app.Activity;

/**
 * FloatBallController uses offsetX as the icon style index and offsetY as the badge color.
 */
final class ActivityState {
    final Activity activity;
    int offsetX = 0;
    int offsetY = 0;

    ActivityState(Activity activity) {
        this.activity = activity;
    }
}
