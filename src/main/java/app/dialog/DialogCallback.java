/*
 * Serves as the callback for two separate flows, keyed by the listener and item types. The
 * DataCallback side passes a loaded list to an AmountPickerDialog when action is 1, or to a
 * DialogHelper for any other action. The Result side is for the chart flow and needs a
 * ChartFragment listener and a Ranking item. Its spinner is dismissed before it either opens an
 * ExchangeDialog or shows a toast.
 */
package app.dialog;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import java.util.List;

import app.operate.ActivityHelper;
import app.operate.Result;
import app.operate.ResultCallback;
import cn.m4399.operate.api.DataCallback;
import cn.m4399.operate.api.Ranking;
import cn.m4399.operate.demo.service.chart.ChartFragment;
import cn.m4399.operate.support.app.ProgressDialog2;

public final class DialogCallback implements ResultCallback, DataCallback {
    public final int action;
    /**
     * Typed as OnCreateContextMenuListener because android.app.Dialog and support Fragment both
     * implement it, so one field can hold either a picker dialog or a ChartFragment.
     */
    public final View.OnCreateContextMenuListener listener;
    public final Dialog dialog;
    public final Object item;

    public DialogCallback(View.OnCreateContextMenuListener listener, ProgressDialog2 dialog, Object item, int action) {
        this.action = action;
        this.listener = listener;
        this.dialog = dialog;
        this.item = item;
    }

    public final void onResult(int code, String message, Object data) {
        int i = this.action;
        Object item = this.item;
        View.OnCreateContextMenuListener listener = this.listener;
        // Action 1 expects an AmountPickerDialog, and every other action a DialogHelper; in
        // both cases item is a ListView. A mismatch throws ClassCastException.
        switch (i) {
            case 1:
                AmountPickerDialog amountPicker = (AmountPickerDialog) listener;
                ListView amountList = (ListView) item;
                List amounts = (List) data;
                AmountPickerDialog.onListLoaded(amountPicker, this.dialog, amountList, amounts);
                return;
            default:
                DialogHelper channelPicker = (DialogHelper) listener;
                ListView channelList = (ListView) item;
                List channels = (List) data;
                DialogHelper.onListRefreshed(channelPicker, this.dialog, channelList, code, message, channels);
        }
    }

    public final void onResult(Result result) {
        ChartFragment fragment = (ChartFragment) this.listener;
        Ranking ranking = (Ranking) this.item;
        int initialType = ChartFragment.INITIAL_TYPE;
        // getClass() throws NullPointerException here if the fragment is null, before the spinner
        // is dismissed.
        fragment.getClass();
        this.dialog.dismiss();
        if (result.isSuccess()) {
            // requireActivity() throws IllegalStateException if the fragment is no longer attached
            // by the time the role list arrives.
            new ExchangeDialog(fragment.requireActivity(), ranking, (List) result.getData()).show();
        } else {
            ActivityHelper.showToastText(result.getMessage());
        }
    }
}
