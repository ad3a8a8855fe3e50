/*
 * Purchase button handler for one ExchangeDialog row. It holds that row's RoleInfo and its three
 * fields and passes them to confirmPurchase. confirmPurchase parses amountInput as the price,
 * countInput as the pay channel and unitInput as the quantity.
 */
package app.dialog;

import android.view.View;
import android.widget.EditText;

import app.ranking.RoleInfo;

public final class PurchaseClickListener implements View.OnClickListener {
    public final ExchangeDialog owner;
    public final EditText amountInput, countInput, unitInput;
    public final RoleInfo item;

    public PurchaseClickListener(ExchangeDialog owner, EditText amountInput, RoleInfo item, EditText countInput, EditText unitInput) {
        this.owner = owner;
        this.amountInput = amountInput;
        this.item = item;
        this.countInput = countInput;
        this.unitInput = unitInput;
    }

    public final void onClick(View view) {
        ExchangeDialog owner = this.owner;
        EditText amountInput = this.amountInput;
        RoleInfo item = this.item;
        EditText countInput = this.countInput;
        EditText unitInput = this.unitInput;
        ExchangeDialog.confirmPurchase(owner, amountInput, item, countInput, unitInput);
    }
}
