package app.common;

import android.app.Dialog;
import android.view.View;

/**
 * Return button of a full-screen rank dialog: whatever its index, a click closes the dialog.
 */
public final class IndexedAction implements View.OnClickListener {
    public final int index;
    public final Dialog dialog;

    public IndexedAction(int index, Dialog dialog) {
        this.index = index;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
