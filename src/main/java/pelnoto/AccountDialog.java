package pelnoto;

import android.app.Dialog;

/**
 * Holders of the user center's logout confirmation: the panel of the dialog it belongs to, and the
 * confirm action of that panel.
 */
final class AccountDialog {
    static final class Panel {
        Dialog dialog;

        static final class ConfirmAction {
            Panel outer;
        }
    }
}
