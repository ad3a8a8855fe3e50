/*
 * Button listener that only dismisses the dialog it was clicked in; the web-pay cancel prompt uses
 * it for its negative button.
 */
package app.pay;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
