/*
 * Stand-in for China Mobile's one-tap login SDK, written for this project from its callers: finds
 * the SDK's drawables by name in the app's resources (0 when there is none).
 */
package app.ui;

import android.content.Context;

public final class TipsTask {
    public static int getResourceId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
