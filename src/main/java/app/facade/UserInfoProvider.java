/*
 * Returns the logged-in user's uid, nickname and avatar as a KeyValueItem, or an empty item when
 * nobody is logged in.
 */
package app.facade;

import cn.m4399.operate.api.KeyValueItem;
import cn.m4399.operate.provider.ConfigModel;
import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.provider.UserModel;

public final class UserInfoProvider {
    public static KeyValueItem getCurrentUser() {
        if (!OperateSdk.getInstance().isLogin()) {
            return new KeyValueItem();
        }
        ConfigModel.LoginConfig loginConfig = OperateSdk.getInstance().getConfig().login;
        UserModel user = OperateSdk.getInstance().getUser();
        // Every occurrence of the primary domain is swapped for the backup one, so an avatar at
        // P/a.png, with P the primary domain, becomes B/a.png.
        String avatar = user.avatar.replace(loginConfig.domainPrimary, loginConfig.domainBackup);
        return new KeyValueItem(user.uid, user.nick, avatar);
    }
}
