/*
 * Quit-button handler for the network-error dialog: on click it wraps the stored failed Result in
 * a new Result and hands it to the callback, without dismissing the dialog itself.
 */
package cn.m4399.operate.provider;

import android.content.DialogInterface;

import app.operate.Result;
import app.operate.ResultCallback;

final class ConfirmClickListener implements DialogInterface.OnClickListener {

    private final ResultCallback callback;
    private final Result result;

    ConfirmClickListener(ResultCallback callback, Result result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Result resultNew = new Result<>(result);
        callback.onResult(resultNew);
    }
}
