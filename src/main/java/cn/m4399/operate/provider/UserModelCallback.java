package cn.m4399.operate.provider;

import app.operate.Result;
import app.operate.ResultCallback;
import cn.m4399.operate.account.AccountManager;

/**
 * The refreshed user info replaces the stored user, keeping the game server the player chose.
 */
final class UserModelCallback implements ResultCallback<UserModel> {
    private final AccountManager manager;
    private final ResultCallback<UserModel> callback;

    UserModelCallback(AccountManager manager, ResultCallback<UserModel> callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onResult(Result<UserModel> result) {
        if (result.isSuccess()) {
            result.getData().setServer(manager.user.server);
            manager.setUser(result.getData());
        }
        callback.onResult(result);
    }
}
