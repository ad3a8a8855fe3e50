/*
 * Login result handler: when the returned user is not valid, it marks initialization finished with
 * a failure and an empty user, then shows the login popup on the stored activity.
 */
package operate.init;

import android.app.Activity;
import app.res.UserInfo;
import cn.m4399.operate.account.LoginPopupHelper;
import cn.m4399.operate.provider.UserModel;
import app.operate.Result;
import app.operate.ResultCallback;

final class AccountValidCallback implements ResultCallback<UserModel> {
    final Activity activity;

    AccountValidCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(Result<UserModel> result) {
        UserModel user = result.getData();
        if (!user.isValid()) {
            OperateInit.setInitResult(false, new UserInfo());
            LoginPopupHelper.showLoginPopup(activity);
        }
    }
}
