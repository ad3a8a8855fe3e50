package cn.m4399.operate.provider;

import app.operate.Result;
import app.operate.ResultCallback;
import cn.m4399.operate.account.AccountManager;

/**
 * The refreshed user info replaces the stored user, keeping the game server the player chose. The
 * caller reads the refreshed user before the user observers hear of it, so a flow that ends on a
 * change of player (LogicDialog) is not ended by its own refresh.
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
            manager.user = result.getData();
            callback.onResult(result);
            manager.setUser(result.getData());
        } else {
            callback.onResult(result);
        }
    }
}
