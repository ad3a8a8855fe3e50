/*
 * Dismisses the dialog when any key is released, and reports only keycode 4 (back) as handled, on
 * both press and release.
 */
package ui.auth;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BackKeyListener implements DialogInterface.OnKeyListener {
    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        int action = event.getAction();
        if (action == KeyEvent.ACTION_UP) {
            dialog.dismiss();
        }

        return keyCode == 4;
    }
}
