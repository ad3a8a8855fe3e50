/*
 * Dialog button handler that only dismisses the dialog; the card pay panel uses it for its cancel
 * button.
 */
package app.payment.ui;

import android.content.DialogInterface;

final class CardPayDismissListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
