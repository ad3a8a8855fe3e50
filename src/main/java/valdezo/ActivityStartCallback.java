/*
 * Login page listener whose onComplete only writes an error-level log line built from fixed
 * constant values.
 */
package valdezo;

import app.operate.Logger;
import app.ui.CompletionListener;

final class ActivityStartCallback implements CompletionListener {

    ActivityStartCallback(R.LoginCallback callback) {

    }

    @Override
    public final void onComplete() {
        Logger.logErrorFormat("====== 3.3 ValdeZo activity start result: %s(%s)",
                "200087",
                "200087");
    }
}
