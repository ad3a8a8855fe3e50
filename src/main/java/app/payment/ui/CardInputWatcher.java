/*
 * Watches both card text fields of a CardPayPanel. Each edit clears the panel's confirmed flag. It
 * then enables the confirm button only when ResourceUtils.allNotEmpty accepts both the serial text
 * and the code text.
 */
package app.payment.ui;

import app.operate.ResourceUtils;
import adapter.TextWatcherAdapter;

import android.widget.TextView;

final class CardInputWatcher extends TextWatcherAdapter {
    final TextView button;
    final CardPayPanel owner;

    CardInputWatcher(CardPayPanel owner, TextView button) {
        this.owner = owner;
        this.button = button;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any edit means the next launch shows the warning dialog again, so changed card data is
        // never submitted without being confirmed.
        CardPayPanel.setConfirmed(owner, false);
        boolean usable = ResourceUtils.allNotEmpty(CardPayPanel.getCardSerialInput(owner).getText(),
                CardPayPanel.getCardCodeInput(owner).getText());
        button.setEnabled(usable);
    }
}
