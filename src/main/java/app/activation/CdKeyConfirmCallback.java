/*
 * Handles the outcome of a key typed into the dialog. On success it saves the key through the
 * owning CdKeyActivation, which completes activation, and then closes the input dialog.
 */
package app.activation;

import app.operate.ActivityHelper;
import app.operate.Result;
import app.operate.ResultCallback;
import app.util.HashUtils;

final class CdKeyConfirmCallback implements ResultCallback<Void> {
    private final String cdKey;
    private final CdKeyConfirmClickListener listener;

    CdKeyConfirmCallback(CdKeyConfirmClickListener listener, String cdKey) {
        this.listener = listener;
        this.cdKey = cdKey;
    }

    @Override
    public void onResult(Result<Void> result) {
        if (result.isSuccess()) {
            listener.owner.owner.onCdKeySaved(cdKey);
            listener.inputDialog.dismiss();
        }

        // The message toast and the tracked event both happen on success and on failure alike.
        ActivityHelper.showToastText(result.getMessage());
        HashUtils.trackEvent("dujia-cdkey-jh");
    }
}
