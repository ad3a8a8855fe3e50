/*
 * Thin static wrappers around three platform calls: a content provider method call with no
 * argument or extras, gravity placement of a rectangle, and setting a view's layout direction.
 */
package compat.layout;

import android.content.ContentProviderClient;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.Gravity;
import android.view.View;

public final class LayoutCompat {
    public static Bundle callProvider(ContentProviderClient client, String method) throws RemoteException {
        return client.call(method, null, null);
    }

    public static void applyGravity(int gravity, int width, int height, Rect container, Rect outRect) {
        // The trailing 0 is View.LAYOUT_DIRECTION_LTR, so start and end gravity resolve as left
        // and right. For example, CENTER with size 100x50 in container (0,0,300,200) gives outRect
        // (100,75,200,125).
        Gravity.apply(gravity, width, height, container, outRect, 0);
    }

    /**
     * The direction comes before the view, which is the reverse of the platform call's order.
     */
    public static void setViewLayoutDirection(int layoutDirection, View view) {
        view.setLayoutDirection(layoutDirection);
    }
}
