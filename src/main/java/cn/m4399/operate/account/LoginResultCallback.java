/*
 * Handles the OAuth login response. Without a valid user it logs out and reports failure.
 * Otherwise the current protocol must be accepted before the login finishes: a matching stored
 * protocol counts as accepted, and any other case posts a protocol notice request whose
 * AgreementCallback feeds the inner callback. That callback logs in with the model on success,
 * exits the process on code 5, and in every other case resets init, logs out and reopens the login
 * popup.
 */
package cn.m4399.operate.account;

import android.app.Activity;
import android.text.TextUtils;

import app.operate.AppHelper;
import app.operate.Result;
import app.operate.ResultCallback;
import app.res.ResourceIds;
import app.res.UserInfo;
import app.store2.PrefStore;
import cn.m4399.operate.provider.ConfigModel;
import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.provider.UserModel;
import cn.m4399.operate.support.network.Request;
import operate.init.OperateInit;

import java.util.HashMap;

final class LoginResultCallback implements ResultCallback<OauthModel> {
    final AccountManager accountManager;
    final Activity activity;

    LoginResultCallback(AccountManager accountManager, Activity activity) {
        this.accountManager = accountManager;
        this.activity = activity;
    }

    @Override
    public final void onResult(Result<OauthModel> result) {
        final OauthModel model = result.getData();
        // No valid user, log out and notify the failure.
        if (model == null || !model.user.isValid()) {
            // This logs out the SDK's current user rather than the response's user, because the
            // model may be null here.
            AccountLogout.logout(OperateSdk.getInstance().getUser(), true);
            accountManager.notifyResult(new Result<>(result, new UserModel()));
            return;
        }

        // Continues the login once the protocol check is done.
        final ResultCallback<Void> callback = new ResultCallback<Void>() {
            @Override
            public final void onResult(Result<Void> agreeResult) {
                if (agreeResult.isSuccess()) {
                    accountManager.loginWithModel(model);
                } else if (agreeResult.getCode() == 5) {
                    AppHelper.exitProcess(OperateSdk.getInstance().getCurrentActivity());
                } else {
                    OperateInit.setInitResult(false, new UserInfo());
                    AccountLogout.logout(model.user, true);
                    LoginPopupHelper.showLoginPopup(OperateSdk.getInstance().getCurrentActivity());
                }
            }
        };

        final String loggedProtocol =
                PrefStore.getStringValue("key_auth_agreement_protocol", "");
        final ConfigModel configModel = OperateSdk.getInstance().getConfig();
        if (configModel == null) {
            // A missing config counts as disagreement with code 1, so it takes the inner
            // callback's last branch: logout and the login popup.
            callback.onResult(new Result<>(1, ResourceIds.m4399_ope_account_login_disagreement, false));
            return;
        }
        final ConfigModel.LoginConfig loginConfig = configModel.login;
        if (loginConfig == null) {
            // A missing login config is handled the same way as a missing config.
            callback.onResult(new Result<>(1, ResourceIds.m4399_ope_account_login_disagreement, false));
            return;
        }

        // Ask the server when the stored protocol differs from the configured one.
        if (TextUtils.isEmpty(loggedProtocol) || !loggedProtocol.equals(loginConfig.protocol)) {
            final HashMap params = OperateSdk.getInstance().getDeviceParams();
            params.put("type", "1");
            // The stored protocol, empty when none was saved, is sent as the protocol param.
            params.put("protocol", loggedProtocol);

            final Request request = Request.post();
            request.setUrl("https://m.sdk-api.example/openapiv2/protocol-notice.html");
            request.addBodyParams(params);
            request.enqueueAs(AgreementManager.AgreementInfo.class, new AgreementCallback(activity, callback));
        } else {
            callback.onResult(Result.SUCCESS);
        }
    }
}
