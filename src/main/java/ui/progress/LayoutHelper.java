/*
 * Clears the start margin of relative-layout params, setting it to zero.
 */
package ui.progress;

import android.widget.RelativeLayout;

public final class LayoutHelper {

  public static void resetStartMargin(RelativeLayout.LayoutParams params) {
    params.setMarginStart(0);
  }

}
