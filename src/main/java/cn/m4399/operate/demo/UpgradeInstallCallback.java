/*
 * Logs a failed install as an error with the result message; a result code of 0 produces no
 * output.
 */
package cn.m4399.operate.demo;

import android.util.Log;

import util.HashUtils;

final class UpgradeInstallCallback extends HashUtils {
    @Override
    public void onFinish(int resultCode, String resultMessage, Object result) {
        // Any nonzero code, negative ones included, is treated as a failure.
        if (resultCode != 0) {
            Log.e("【Demo】Upgrade:j", "Install failed: " + resultMessage);
        }
    }
}
