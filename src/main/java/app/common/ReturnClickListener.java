package app.common;

import android.app.Dialog;
import android.view.View;

/**
 * The return button of a leaderboard dialog's navigation bar: it closes the dialog. The index
 * tells the dialogs apart and does not change what happens.
 */
public final class ReturnClickListener implements View.OnClickListener {
    final int index;
    final Dialog dialog;

    public ReturnClickListener(int index, Dialog dialog) {
        this.index = index;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
