/*
 * Adapts the typed CdKeyResponse result from the network layer into a plain Result for the untyped
 * callback passed to verifyCdKey.
 */
package app.activation;

import app.operate.Result;
import app.operate.ResultCallback;

final class CdKeyCheckCallback implements ResultCallback<CdKeyActivation.CdKeyResponse> {
    private final ResultCallback callback;

    CdKeyCheckCallback(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(Result<CdKeyActivation.CdKeyResponse> result) {
        callback.onResult(new Result<>(result));
    }
}
