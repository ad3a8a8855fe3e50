package cn.m4399.operate.account;

import android.text.TextUtils;

import app.store2.AccountHistory;
import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.provider.UserModel;

/**
 * The account this device signed in with last: the login history sends it back as the next
 * login's usernames.
 */
final class UserRecords {
    private UserRecords() {
    }

    /**
     * Records the user's name; clear also ends the user's session on this device, without telling
     * the server.
     */
    static void save(UserModel user, boolean clear) {
        if (!TextUtils.isEmpty(user.name)) {
            AccountHistory history = AccountHistory.load();
            history.setAccount(user.name);
            history.save();
        }
        if (clear) {
            OperateSdk.getInstance().logout();
        }
    }
}
