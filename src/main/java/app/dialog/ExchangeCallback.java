package app.dialog;

import android.app.Dialog;
import android.widget.EditText;

import app.operate.Result;
import app.operate.ResultCallback;
import cn.m4399.operate.api.DataCallback;

/**
 * Chains two steps on one loading dialog. The score-submit result triggers a role-list refetch,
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
     * DataCallback side, reached after the score submit. Its result is not examined, and the role
     * list is fetched either way.
     */
    public final void onResult(int code, String message, Object data) {
        Boolean bool = (Boolean) data;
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
