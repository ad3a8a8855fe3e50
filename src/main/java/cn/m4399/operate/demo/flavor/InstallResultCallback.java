/*
 * Install-result callback that logs the message at error level for any nonzero status; status 0
 * produces no output.
 */
package cn.m4399.operate.demo.flavor;

import android.util.Log;

import util.HashUtils;

final class InstallResultCallback extends HashUtils<Void> {
    @Override
    public void onFinish(int status, String message, Void result) {
        boolean justLog = status != 0;
        if (justLog) {
            Log.e("【Demo】Upgrade:j", "Install failed: " + message);
        }
    }
}
