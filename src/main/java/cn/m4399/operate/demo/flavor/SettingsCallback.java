/*
 * Adapter that forwards payment results and order errors to the SettingsDialogs helper it was
 * built with.
 */
package cn.m4399.operate.demo.flavor;

import app.res.AuthLauncher;
import app.res.OrderFinished;
import app.res.PaySdk;

public final class SettingsCallback implements PaySdk.ResultCallback, AuthLauncher.UnpaidOrderListener {
    public final SettingsDialogs owner;

    public SettingsCallback(SettingsDialogs dialogs) {
        owner = dialogs;
    }

    @Override
    public void onResult(String message, boolean verifyNotice, int finalState) {
        // Shows only the message text through the activity; verifyNotice and finalState are not
        // read here.
        SettingsDialogs.showMessage(owner, message);
    }

    /**
     * Shows a failure message and appends a reason line to the helper's log list.
     */
    public void reportError(OrderFinished cause) {
        SettingsDialogs.recordError(owner, cause);
    }
}
