/*
 * Quit-button handler for the message dialog: it dismisses the dialog first, then wraps the stored
 * failed Result in a new Result and passes it to the callback, so the caller sees the original
 * failure.
 */
package cn.m4399.operate.provider;

import android.content.DialogInterface;

import app.operate.Result;
import app.operate.ResultCallback;

final class DismissClickListener implements DialogInterface.OnClickListener {

    private final ResultCallback callback;
    private final Result result;

    DismissClickListener(ResultCallback callback, Result result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Result resultNew = new Result<>(result);
        callback.onResult(resultNew);
    }
}
