/*
 * Sits between TaskMerge and the caller's callback and forwards start, progress and finish. When
 * progress code 5 arrives, which TaskMerge sends just before launching the installer, it first
 * asks the upgrade model to prepare the local apk.
 */
package cn.m4399.operate.main.upgrade;

import util.HashUtils;

final class MergeListener extends HashUtils<Void> {

    final HashUtils callback;
    final UpgradeModel upgrade;

    MergeListener(HashUtils callback, UpgradeModel upgrade) {
        this.callback = callback;
        this.upgrade = upgrade;
    }

    @Override
    public final void onStart() {
        callback.onStart();
    }

    @Override
    public final void onProgress(long... code) {
        callback.onProgress(code);
        if (code[0] == 5L) {
            upgrade.prepareLocalApk();
        }
    }

    @Override
    public final void onFinish(int downloadCode, String message, Void data) {
        callback.onFinish(downloadCode, message, null);
    }
}
