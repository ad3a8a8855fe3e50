/*
 * Ends a session: when the user is valid it posts the uid params plus the user's state to the
 * logout endpoint without reading any reply. It then flushes statistics if they exist, clears the
 * SDK account only when asked, and blanks the stored cloud extension value.
 */
package cn.m4399.operate.account;

import app.store2.PrefStore;
import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.provider.UserModel;
import cn.m4399.operate.support.network.Request;

import java.util.HashMap;

final class AccountLogout {
    static void logout(UserModel user, boolean clearAccount) {
        if (user.isValid()) {
            final HashMap params = OperateSdk.getInstance().getUidParams(user.uid);
            params.put("state", user.state);
            final Request request = Request.post();
            request.setUrl("https://m.sdk-api.example/openapiv2/oauth-out.html");
            request.addBodyParams(params);
            request.executeIgnoringResult();
        }

        if (OperateSdk.getInstance().getStatistics() != null) {
            OperateSdk.getInstance().getStatistics().flush();
        }

        if (clearAccount) {
            OperateSdk.getInstance().logout();
        }

        // This runs on every call, even for an invalid user or a kept account, so key_cloud_ext is
        // always reset.
        PrefStore.saveString("key_cloud_ext", "");
    }
}
