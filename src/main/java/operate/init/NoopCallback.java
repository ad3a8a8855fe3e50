/*
 * Result callback that ignores every result, for APIs that require one.
 */
package operate.init;

import app.operate.Result;
import app.operate.ResultCallback;

final class NoopCallback implements ResultCallback<Void> {
    @Override
    public void onResult(Result<Void> result) {
    }
}
