/*
 * Receives the page of rank entries requested by ExchangeDialog.requestChoices. It passes that
 * list, together with the parsed index and count captured at construction, to
 * ExchangeDialog.showChoiceList, which dismisses the spinner and opens the AmountPickerDialog.
 */
package app.dialog;

import android.app.Dialog;

import java.util.List;

import cn.m4399.operate.api.DataCallback;
import cn.m4399.operate.support.app.ProgressDialog2;

public final class ChoiceListCallback implements DataCallback {
    public final ExchangeDialog owner;
    public final Dialog dialog;
    public final int productIndex, count;

    public ChoiceListCallback(ExchangeDialog owner, ProgressDialog2 dialog, int productIndex, int count) {
        this.owner = owner;
        this.dialog = dialog;
        this.productIndex = productIndex;
        this.count = count;
    }

    public final void onResult(int code, String message, Object data) {
        ExchangeDialog owner = this.owner;
        Dialog dialog = this.dialog;
        int productIndex = this.productIndex;
        int count = this.count;
        // Code and message are not checked, so whatever data holds, even null, reaches the picker
        // as its list.
        List list = (List) data;
        ExchangeDialog.showChoiceList(owner, dialog, productIndex, count, list);
    }
}
