package floatball;

import android.app.Activity;

/**
 * FloatBallController uses iconStyle as the icon style index and dockSide as the dock side.
 */
final class ActivityState {
    final Activity activity;
    int iconStyle = 0;
    int dockSide = 0;

    ActivityState(Activity activity) {
        this.activity = activity;
    }
}
