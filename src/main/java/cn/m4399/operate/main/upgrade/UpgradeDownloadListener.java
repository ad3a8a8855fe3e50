/*
 * Relays an upgrade download's start, progress and finish to the given listener. It also marks the
 * upgrade ready locally when the finish code is 0 or -1.
 */
package cn.m4399.operate.main.upgrade;

import app.operate.Result;
import app.operate.ResourceUtils;
import util.HashUtils;

final class UpgradeDownloadListener extends ResourceUtils {
    final HashUtils callback;
    final UpgradeModel upgrade;

    UpgradeDownloadListener(HashUtils listener, UpgradeModel upgrade) {
        this.callback = listener;
        this.upgrade = upgrade;
    }

    @Override
    public final void onDownloadStart() {
        callback.onStart();
    }

    @Override
    public final void onDownloadProgress(long... bytes) {
        callback.onProgress(bytes);
    }

    @Override
    public final void onDownloadFinish(Result<Void> result) {
        int code = result.getCode();
        callback.onFinish(code, result.getMessage(), result.getData());
        // Any other code, for example 1, leaves the upgrade unmarked; the listener has already
        // been told either way.
        if (code == 0 || code == -1) {
            upgrade.markLocalReady();
        }
    }
}
