/*
 * Turns off the contrast scrim that the system enforces behind a window's status bar and
 * navigation bar. The Window methods used exist from API level 29, so these helpers must not be
 * called on older devices.
 */
package app.window;

import android.view.Window;

public final class WindowUtils {
  public static void disableStatusBarContrast(Window window) {
    window.setStatusBarContrastEnforced(false);
  }

  public static void disableNavigationBarContrast(Window window) {
    window.setNavigationBarContrastEnforced(false);
  }
}
