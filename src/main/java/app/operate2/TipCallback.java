/*
 * Reports a result by toasting its message for every code. On code 0 it also swaps the tip view's
 * text to one of two string resources.
 */
package app.operate2;

import android.app.Activity;
import android.widget.TextView;
import android.widget.Toast;

import cn.m4399.operate.api.DataCallback;

public final class TipCallback implements DataCallback {
  public final TextView tipView;
  public final int mode;
  public final boolean useAltText;
  public final Activity activity;

  public TipCallback(TextView tipView, int mode, boolean useAltText, Activity activity) {
    this.tipView = tipView;
    this.mode = mode;
    this.useAltText = useAltText;
    this.activity = activity;
  }

  @Override
  public void onResult(int code, String message, Object data) {
    if (code == 0) {
      int id;
      // Only mode 0 without the alternate flag picks the first resource; any other mode, or the
      // flag set, picks the second.
      if (mode == 0 && !useAltText) {
        id = 2131689603;
      } else {
        id = 2131689606;
      }
      tipView.setText(id);
    }

    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
  }
}
