/*
 * Dialog button handler that closes the loader's failure dialog and reports Result.SUCCESS, which
 * the callbacks it is paired with read as a request to try again.
 */
package app.ffmpeg;

import android.content.DialogInterface;

import app.operate.Result;
import app.operate.ResultCallback;

final class RetryClickListener implements DialogInterface.OnClickListener {
    private final ResultCallback<Void> callback;

    RetryClickListener(ResultCallback<Void> callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        callback.onResult(Result.SUCCESS);
    }
}
