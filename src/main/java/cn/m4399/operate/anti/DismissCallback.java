/*
 * Runs when the tip dialog from showTip is dismissed. It clears the manager's tip, so a later tip
 * can show, and then dispatches the popup named by the tip's popupId, looked up in the same params
 * map.
 */
package cn.m4399.operate.anti;

import app.operate.Result;
import app.operate.ResultCallback;
import app.popup2.TextPopup;

import java.util.HashMap;
import java.util.Map;

final class DismissCallback implements ResultCallback<Void> {
    final Map params;
    final TextPopup popup;
    final AntiPopupManager popupManager;

    DismissCallback(AntiPopupManager manager, HashMap params, TextPopup popup) {
        this.popupManager = manager;
        this.params = params;
        this.popup = popup;
    }

    @Override
    public void onResult(Result<Void> result) {
        AntiPopupManager.dismissTip(popupManager);
        AntiPopupManager.dispatchPopup(popupManager, params, popup.popupId);
    }
}
