/*
 * Holds one parsed login response. isSuccess stores the code and message and accepts only the
 * codes this model knows. parse reads that code, so it depends on isSuccess having run first, and
 * fills only the fields that code uses: user data for 100/200, a verify model for 101/103/104, a
 * sync dialog model for 102/10219, and four login URLs for 607/608. Callers then branch on
 * needsVerify and isLoggedIn.
 */
package cn.m4399.operate.account;

import android.text.TextUtils;

import app.gamebox.ActionLauncher;
import app.json.callback.JsonResultHandler;
import app.operate.ResourceUtils;
import app.res.ResourceIds;
import cn.m4399.operate.account.verify.VerifyModel;
import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.provider.UserModel;

import java.io.Serializable;

import org.json.JSONObject;

public final class OauthModel implements JsonResultHandler, Serializable {
    int code;
    String message;

    /**
     * User info parsed from the json: {@link UserModel#parse(JSONObject)}
     */
    UserModel user;

    VerifyModel verifyModel;
    SyncUiModel syncUiModel;

    String webMainUrl;
    String webBackupUrl;
    String smsMainUrl;
    String smsBackupUrl;

    //
    // Publics
    //

    public final boolean needsVerify() {
        // These are the same codes for which parse builds a verifyModel.
        return code == 101 || code == 103 || code == 104;
    }

    public final boolean isLoggedIn() {
        return code == 100 || code == 200;
    }

    //
    // JsonResultHandler
    //

    @Override
    public final boolean isSuccess(int statusCode, JSONObject data) {
        // optInt yields 0 when the key is missing, and 0 is not an accepted code.
        code = data.optInt("code");
        message = data.optString("message");

        LoginBindPhone.parseConnects(data);

        // Any code outside this list makes the response a failure.
        return code == 200
                || code == 100
                || code == 101
                || code == 102
                || code == 10219
                || code == 103
                || code == 104
                || code == 607
                || code == 608;
    }

    //
    // Responsible for interpreting the login response data.
    //

    @Override
    public final void parse(JSONObject data) {
        OperateSdk.getInstance().getSessionCheck();
        // The current assist switch is kept when the response has no assist_switch key, and the
        // step is skipped when there is no config.
        if (OperateSdk.getInstance().getConfig() != null) {
            OperateSdk.getInstance().getConfig().assist
                    .switched = data.optBoolean("assist_switch",
                    OperateSdk.getInstance().getConfig().assist.switched);
        }

        // Parse runtime map
        ActionLauncher.setRuntime(data);

        // user is a fresh object after every parse, even for codes that never fill it, so checks
        // such as model.user.isValid() do not meet null.
        user = new UserModel();
        // For these codes the user fields sit at the top level of the data.
        if (code == 100 || code == 200) {
            user.parse(data);
        } else if (code == 101) {
            final JSONObject dataUser = data.optJSONObject("user");
            if (dataUser != null) {
                user.parse(dataUser);
            }

            verifyModel = new VerifyModel();
            verifyModel.parse(data, message);
        } else if (code == 103 || code == 104) {
            verifyModel = new VerifyModel();
            verifyModel.parse(data, message);
        } else if (code == 102 || code == 10219) {
            final JSONObject dataUser = data.optJSONObject("user");
            if (dataUser != null) {
                user.parse(dataUser);
            }

            syncUiModel = new SyncUiModel();
            final JSONObject config = data.optJSONObject("config");
            if (config != null) {
                syncUiModel.parse(config);
            }
        } else if (code == 607 || code == 608) {
            webMainUrl = data.optString("login_url");
            webBackupUrl = data.optString("login_url_backup");
            smsMainUrl = data.optString("login_url_phone");
            smsBackupUrl = data.optString("login_url_backup_phone");
        }
    }

    @Override
    public final String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append("OauthModel{")
                .append(", code=").append(code)
                .append(", user=").append(user)
                .append(", verifyModel=").append(verifyModel)
                .append(", syncUiModel=").append(syncUiModel)
                .append(", webMainUrl='").append(webMainUrl).append('\'')
                .append(", webBackupUrl='").append(webBackupUrl).append('\'')
                .append(", smsMainUrl='").append(smsMainUrl).append('\'')
                .append(", smsBackupUrl='").append(smsBackupUrl).append('\'')
                .append('}');
        return builder.toString();
    }

    /**
     * Only buttonText is kept from the config.
     */
    final static class SyncUiModel {
        String buttonText;

        final void parse(JSONObject data) {
            data.optString("title", "");
            data.optString("content", "");
            data.optString("account", "");
            data.optString("nickname", "");
            final JSONObject okButton = data.optJSONObject("btn_ok");
            if (okButton != null) {
                buttonText = okButton.optString("name", "");
            }
            // When btn_ok is missing or its name is empty, the localized confirm string is used
            // instead.
            if (TextUtils.isEmpty(buttonText)) {
                buttonText = ResourceUtils.getString(ResourceIds.m4399_action_confirm);
            }
        }
    }
}
