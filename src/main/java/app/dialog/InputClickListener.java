/*
 * Click handler for ExchangeDialog's two input pairs. Type 0 calls submitPurchase, and any other
 * type calls requestChoices, with the same two fields passed in the same order. Both methods parse
 * the fields themselves, so this class does no validation.
 */
package app.dialog;

import android.view.View;
import android.widget.EditText;

public final class InputClickListener implements View.OnClickListener {
    public final int type;
    public final ExchangeDialog owner;
    public final EditText amountInput, countInput;

    public InputClickListener(ExchangeDialog owner, EditText amountInput, EditText countInput, int type) {
        this.type = type;
        this.owner = owner;
        this.amountInput = amountInput;
        this.countInput = countInput;
    }

    public final void onClick(View view) {
        int i = this.type;
        ExchangeDialog owner = this.owner;
        EditText countInput = this.countInput;
        EditText amountInput = this.amountInput;
        switch (i) {
            case 0:
                ExchangeDialog.submitPurchase(owner, amountInput, countInput);
                return;
            default:
                ExchangeDialog.requestChoices(owner, amountInput, countInput);
        }
    }
}
