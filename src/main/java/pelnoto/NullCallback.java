/*
 * Result callback that discards every result it receives.
 */
package pelnoto;

import app.operate.Result;
import app.operate.ResultCallback;

final class NullCallback implements ResultCallback<Void> {
    @Override
    public void onResult(Result<Void> r) {
    }
}
