/*
 * Two activity helpers. One lets the window lay out edge to edge into the display cutout; the
 * other finishes an activity and kills the process.
 */
package demo.ui;

import android.app.Activity;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.m4399.operate.demo.menu.DemoSettings;

public final class ActivityUtils {
  public static void enableFullscreen(Activity activity) {
    // Cutout mode exists only from API 28, and the DemoSettings flag check must also pass.
    if (Build.VERSION.SDK_INT < 28 || !DemoSettings.c()) {
      return;
    }

    Window window = activity.getWindow();
    WindowManager.LayoutParams layoutParams = window.getAttributes();
    layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
    window.setAttributes(layoutParams);
    window.getDecorView().setSystemUiVisibility(
        View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
  }

  public static void exitApp(FragmentActivity activity) {
    if (activity != null && !activity.isFinishing()) {
      activity.finish();
    }
    // The process is killed even when the activity is null or already finishing.
    android.os.Process.killProcess(android.os.Process.myPid());
  }
}
