package cn.m4399.operate.anti;

import app.operate.Result;
import app.operate.ResultCallback;
import app.popup2.PopupResponse;

/**
 * Resets the stored count of the current user once a result arrives.
 */
final class SaveStateCallback implements ResultCallback<PopupResponse> {

    final AntiAddictionChecker controller;

    SaveStateCallback(AntiAddictionChecker controller) {
        this.controller = controller;
    }

    @Override
    public void onResult(Result<PopupResponse> result) {
        // The result is ignored. Success and failure both reset the count stored under the current
        // uid text to 0.
        AntiPrefs.putCount(0, controller.getUidText());
    }
}
