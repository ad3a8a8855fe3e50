/*
 * Shows a login popup when single login is configured and keeps it up until a login succeeds.
 * showLoginPopup posts the device params plus the user state and a key to a label endpoint. The
 * result, success or failure, is shown in LabelPopupDialog, which falls back to resource strings
 * when the fetch failed. The dialog's button starts AccountFlow.login when the network is up. The
 * dialog observes AccountManager and dismisses itself once a valid user arrives or skipLogin is
 * set.
 */
package cn.m4399.operate.account;

import android.app.Activity;
import android.content.DialogInterface;

import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.provider.UserModel;
import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.MessageDialog;
import cn.m4399.operate.support.network.Request;
import app.json.callback.JsonResultHandler;
import app.res.ResourceIds;
import app.domain.JsonRuleChecker;
import app.operate.ActivityHelper;
import app.operate.AppChecks;
import app.operate.Result;
import app.operate.ResultCallback;
import app.operate.ResourceUtils;

import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONArray;
import org.json.JSONObject;

public final class LoginPopupHelper {

    // 插屏弹窗
    public static void showLoginPopup(final Activity pActivity) {
        // Runs only when singleLogin is on. getConfig() and its login section are dereferenced
        // without a null check.
        if (OperateSdk.getInstance().getConfig().login.singleLogin) {
            ResultCallback<LabelPopupInfo> callback = new ResultCallback<LabelPopupInfo>() {
                @Override
                public void onResult(Result<LabelPopupInfo> labelInfoResult) {
                    // A dialog is created for both successful and failed results. LabelPopupDialog
                    // chooses its texts from result.isSuccess().
                    new LabelPopupDialog(pActivity, labelInfoResult).show();
                }
            };

            HashMap pParams = OperateSdk.getInstance().getDeviceParams();
            pParams.put("state", OperateSdk.getInstance().getUser().state);
            pParams.put("key", "sdk_login_popup");
            // Show label popup.
            Request request = Request.post();
            request.setUrl("https://m.sdkapi.example/openapiv2/label-index.html");
            request.addBodyParams(pParams);
            request.enqueueAs(LabelPopupInfo.class, callback);
        }
    }

    /**
     * Observes AccountManager's user so the popup closes itself once a login succeeds elsewhere.
     */
    private static final class LabelPopupDialog extends MessageDialog implements Observer {

        /**
         * On success the body text comes from LabelPopupInfo.content, otherwise from the intercept
         * dialog content resource. The title goes in through setMessage in createParams.
         */
        LabelPopupDialog(final Activity activity, Result result) {
            super(activity, createParams(activity, result),
                    result.isSuccess()
                            ? ((LabelPopupInfo) result.getData()).content
                            : ResourceUtils.getString(ResourceIds.m4399_ope_account_intercept_dialog_content));
            // Registered here and removed in dismiss or when the window is detached.
            AccountManager.getInstance().addObserver(this);
        }

        private static AbsDialog.DialogParams createParams(final Activity activity, Result result) {
            AbsDialog.DialogParams params = new AbsDialog.DialogParams();
            params.setMessage(result.isSuccess()
                    ? ((LabelPopupInfo) result.getData()).title
                    : ResourceUtils.getString(ResourceIds.m4399_ope_account_intercept_dialog_title));
            params.setNegativeText(result.isSuccess()
                            ? ((LabelPopupInfo) result.getData()).buttonName
                            : ResourceUtils.getString(ResourceIds.m4399_ope_account_intercept_dialog_action),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The dialog is not dismissed here. It closes through update when
                            // AccountManager reports a valid user. LoginResultChecker's onResult
                            // ignores the login result.
                            if (AppChecks.isNetworkAvailable()) {
                                // Start the login flow.
                                AccountFlow.login(activity, new LoginResultChecker());
                            } else {
                                ActivityHelper.showToastRes(ResourceIds.m4399_network_error_no_connection);
                            }
                        }
                    });
            return params;
        }

        @Override
        public void dismiss() {
            // The observer is removed first, so later notifications no longer reach this dialog.
            // Any throwable from super.dismiss is swallowed.
            AccountManager.getInstance().deleteObserver(this);
            try {
                super.dismiss();
            } catch (Throwable ignored) {
            }
        }

        @Override
        public void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            // Detaching also unregisters the observer, so a dialog that goes away without dismiss
            // does not stay registered. In java.util.Observable, deleting an observer that is not
            // registered does nothing.
            AccountManager.getInstance().deleteObserver(this);
        }

        /**
         * Called through AccountManager's Observable notifications. An argument that is not a
         * UserModel is ignored, and with skipLogin set even an invalid user dismisses the dialog.
         */
        @Override
        public void update(Observable o, Object arg) {
            // If login, dismiss.
            if (arg instanceof UserModel
                    && (((UserModel) arg).isValid()
                    || OperateSdk.getInstance().getConfig().login.skipLogin)) {
                dismiss();
            }
        }
    }

    /**
     * Parses the popup response with the same code 200 rule as AgreementInfo. Only the first
     * element of buttons is read. A missing array or first element leaves buttonName null, which
     * then becomes the negative button text.
     */
    private static final class LabelPopupInfo implements JsonResultHandler {
        String buttonName;
        String title;
        String content;

        @Override
        public boolean isSuccess(int statusCode, JSONObject resp) {
            JsonRuleChecker checker = new JsonRuleChecker();
            checker.addExpectedValue(200, "code");
            checker.addOptionalPath("result");
            return checker.validate(resp);
        }

        @Override
        public void parse(JSONObject root) {
            content = root.optString("content");
            title = root.optString("title");

            JSONArray buttons = root.optJSONArray("buttons");
            if (buttons != null) {
                JSONObject button = buttons.optJSONObject(0);
                if (button != null) {
                    buttonName = button.optString("name");
                    button.optString("func");
                }
            }
        }
    }
}
