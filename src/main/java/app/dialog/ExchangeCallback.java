package app.dialog;

import android.app.Dialog;
import android.widget.EditText;

import app.operate.ActivityHelper;
import app.operate.Result;
import app.operate.ResultCallback;
import cn.m4399.operate.api.DataCallback;

/**
 * Chains two steps on one loading dialog. An accepted score submit triggers a role-list refetch,
 * and only the refetch result dismisses the dialog and redraws the rows.
 */
public final class ExchangeCallback implements DataCallback, ResultCallback {
    public final ExchangeDialog owner;
    public final Dialog dialog;
    public final EditText amountInput, countInput;

    public ExchangeCallback(ExchangeDialog owner, Dialog dialog, EditText amountInput, EditText countInput) {
        this.owner = owner;
        this.dialog = dialog;
        this.amountInput = amountInput;
        this.countInput = countInput;
    }

    /**
     * DataCallback side, reached after the score submit. A rejected submit closes the loading
     * dialog and shows the server's message; an accepted one has the role list fetched.
     */
    public final void onResult(int code, String message, Object data) {
        Boolean bool = (Boolean) data;
        if (!Boolean.TRUE.equals(bool)) {
            dialog.dismiss();
            ActivityHelper.showToastText(message);
            return;
        }
        ExchangeDialog owner = this.owner;
        Dialog dialog = this.dialog;
        EditText amountInput = this.amountInput;
        EditText countInput = this.countInput;
        ExchangeDialog.queryPrice(owner, dialog, amountInput, countInput);
    }

    /**
     * ResultCallback side, reached with the refetched role list.
     */
    public final void onResult(Result result) {
        ExchangeDialog owner = this.owner;
        Dialog dialog = this.dialog;
        EditText amountInput = this.amountInput;
        EditText countInput = this.countInput;
        ExchangeDialog.handleRefreshResult(owner, dialog, amountInput, countInput, result);
    }
}
