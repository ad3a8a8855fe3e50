package cn.m4399.operate.support.component.webview;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.Rect;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.projection.MediaProjection;
import android.net.Uri;
import android.util.Property;
import android.view.Surface;
import android.webkit.WebChromeClient;

/**
 * The compatibilities for android system/framework api.
 */
public final class AndroidCompat {
    /**
     * Creates an animator to animate object with the specified `path`
     */
    public static ObjectAnimator createPathAnimator(Object target, Property property,
                                                    Path path) {
        // With a Path and a null converter, the property must take PointF values. The animator
        // moves it through the path's points.
        return ObjectAnimator.ofObject(target, property, null, path);
    }

    /**
     * Return the virtual display constructed from screen capture session.
     *
     * @param mediaProjection the media projection to record screen
     * @param w               the width of virtual display in pixels
     * @param h               the height of virtual display in pixels
     * @param dpi             the density of virtual display in dpi
     * @param output          the output surface to encode virtual display
     */
    public static VirtualDisplay createVirtualDisplay(MediaProjection mediaProjection,
                                                      int w, int h, int dpi, Surface output) {
        // Auto-mirror makes the virtual display show the default display's content. The null
        // callback and handler mean no state notifications are delivered.
        return mediaProjection.createVirtualDisplay("op-recorder",
                w, h, dpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                output, null, null);
    }

    /**
     * Sets the outline to a rectangle of the given size with no corner radius.
     */
    public static void setOutlineRoundRect(Outline outline, int width, int height) {
        // Zero radius gives a plain rectangle anchored at the top-left corner. For example, 100x40
        // covers (0,0) to (100,40).
        outline.setRoundRect(0, 0, width, height, 0);
    }

    /**
     * Sets the outline to {@code roundedRect} with no corner radius.
     */
    public static void setOutlineRoundRectBounds(Outline outline, Rect roundedRect) {
        // Radius 0 makes the outline exactly the given rect.
        outline.setRoundRect(roundedRect, 0);
    }


    /**
     * Get Uris from intent given by {@link android.app.Activity}
     *
     * @param data       the file choose intent
     * @param resultCode result that {@link android.app.Activity} returns
     * @return Uris that user selected
     */
    public static Uri[] parseFileChooserResult(Intent data, int resultCode) {
        // The platform helper takes the result code first, so the argument order is swapped here.
        // It may return null, for example when the picker was cancelled.
        return WebChromeClient.FileChooserParams.parseResult(resultCode, data);
    }
}
