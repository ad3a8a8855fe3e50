package cn.m4399.operate.anti;

import app.operate.Result;
import app.operate.ResultCallback;
import app.popup2.PopupResponse;

/**
 * Turns the boolean check result into a PopupResponse result for the checker's callback. On
 * failure it also counts a failed check, which may show the health dialog.
 */
final class AntiCheckCallback implements ResultCallback<Boolean> {

    final boolean silent;
    final AntiAddictionChecker controller;
    final boolean fromLogin;

    final int code;

    AntiCheckCallback(int code, AntiAddictionChecker controller, boolean fromLogin, boolean silent) {
        this.controller = controller;
        this.code = code;
        this.fromLogin = fromLogin;
        this.silent = silent;
    }

    @Override
    public void onResult(Result<Boolean> result) {
        // getData() is unboxed here, so a result whose data is null throws NullPointerException.
        boolean isSuccess = result.getData();
        if (isSuccess) {
            if (controller.resultCallback != null) {
                controller.resultCallback.onResult(
                        new Result<PopupResponse>(200, true, "success", new PopupResponse()));
            }
        } else {
            // The callback gets the error, then its code counts as a failed check (health dialog).
            Result<PopupResponse> error = new Result<>(3, code, false);
            if (controller.resultCallback != null) {
                controller.resultCallback.onResult(error);
            }
            controller.onResultCode(error.getCode(), fromLogin, silent);
        }
    }
}
