/*
 * Applies display-cutout handling after the view is created and after each orientation change, but
 * only while isFullScreen returns true. Subclasses override isFullScreen (FeedbackFragment returns
 * its static flag). They can also call applyTranslucentWindow to make the host see-through again.
 */
package cn.m4399.operate.component;

import android.app.Activity;
import android.app.ActivityOptions;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import app.cutout.CutoutHelper;
import cn.m4399.operate.support.app.HtmlFragment;

import java.lang.reflect.Method;

/**
 * Mark the {@link HtmlFragment} will be opened as fullscreen(immersion)
 * mode.
 */
public class HtmlFullScreenFragment extends HtmlFragment {
    /**
     * Only on {@link Build.VERSION_CODES#O}: turns the host activity translucent
     * again through reflection.
     */
    protected static void applyTranslucentWindow(final FragmentActivity a) {
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            return;
        }

        // Clears the window and decor backgrounds, then calls the hidden convertToTranslucent with
        // a null listener and the activity's own options. Both methods are looked up by name, and
        // any failure is printed and ignored.
        try {
            a.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            a.getWindow().getDecorView().setBackground(null);

            Method getActivityOptions = Activity.class.getDeclaredMethod("getActivityOptions");
            getActivityOptions.setAccessible(true);
            Object ao = getActivityOptions.invoke(a);

            Class c = null;
            // The listener type is the nested class whose name contains
            // TranslucentConversionListener; if several match, the last one wins.
            for (Class clz : Activity.class.getDeclaredClasses()) {
                if (clz.getSimpleName().contains("TranslucentConversionListener")) {
                    c = clz;
                }
            }

            Method convertToTranslucent = Activity.class.getDeclaredMethod("convertToTranslucent", c, ActivityOptions.class);
            convertToTranslucent.setAccessible(true);
            convertToTranslucent.invoke(a, null, ao);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (isFullScreen()) {
            CutoutHelper.applyToActivity(getActivity());
        }
    }

    @Override
    public final void setScreenOrientation(int orientation) {
        super.setScreenOrientation(orientation);
        if (isFullScreen()) {
            CutoutHelper.applyToFullscreen(getActivity());
        }
    }

    protected boolean isFullScreen() {
        return true;
    }
}
