/*
 * Re-verifies a CD key already saved in preferences. As the source, it runs
 * CdKeyActivation.verifyCdKey. As the callback, it either completes activation with that key or
 * falls back to the input dialog when verification fails.
 */
package app.activation;

import app.loader.ResultSource;
import app.operate.Result;
import app.operate.ResultCallback;

final class CachedCdKeyVerifier implements ResultSource, ResultCallback {
    private final String cdKey;
    private final CdKeyActivation owner;

    public CachedCdKeyVerifier(CdKeyActivation owner, String cdKey) {
        this.owner = owner;
        this.cdKey = cdKey;
    }

    @Override
    public void load(ResultCallback callback) {
        CdKeyActivation.verifyCdKey(owner, cdKey, callback);
    }

    @Override
    public void onResult(Result result) {
        if (result.isSuccess()) {
            owner.onCdKeySaved(cdKey);
        } else {
            owner.showDialog();
        }
    }
}
