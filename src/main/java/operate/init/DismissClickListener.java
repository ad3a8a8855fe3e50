/*
 * Click listener that dismisses whichever dialog the click came from.
 */
package operate.init;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    @Override
    final public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
