/*
 * Wraps a caller's callback for an anti-addiction query, reporting the init result for the user on
 * success and then passing every result on, failures included.
 */
package cn.m4399.operate.anti;

import app.operate.Result;
import app.operate.ResultCallback;
import app.popup2.PopupResponse;
import cn.m4399.operate.account.LoginResultChecker;
import cn.m4399.operate.provider.UserModel;
import operate.init.OperateInit;

final class UserCallback implements ResultCallback<PopupResponse> {
    final UserModel user;
    final ResultCallback callback;

    UserCallback(UserModel user, ResultCallback callback) {
        this.user = user;
        this.callback = callback;
    }

    @Override
    public void onResult(Result<PopupResponse> result) {
        if (LoginResultChecker.isSuccessCode(result)) {
            // Report the user's state when the operation succeeded.
            OperateInit.setInitResult(user.isValid(), user.toUser());
        }
        callback.onResult(result);
    }
}
