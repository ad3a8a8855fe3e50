/*
 * Static entry points that queue login requests on AccountManager as callback objects, forward
 * account binding to it, and end the session. showErrorIfNeeded turns certain server codes into a
 * forced logout by posting LogoutRunnable to the UI thread, and that runnable calls logout. logout
 * notifies the server only for a valid user, then always resets SDK, init and anti-cheat state and
 * informs the pay status listener. showNoticeDialog acts only while logged in, and for code 104 it
 * adds an exit dialog on top of a forced logout.
 */
package cn.m4399.operate.account;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.provider.UserModel;
import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.MessageDialog;
import cn.m4399.operate.support.network.Request;
import operate.init.OperateInit;
import app.operate.ActivityHelper;
import app.operate.AppHelper;
import app.operate.ResultCallback;
import app.res.PaySdk;
import app.res.ResourceIds;
import app.res.UserInfo;

import java.util.HashMap;

import org.json.JSONArray;

/**
 * Entry points for login, binding, session-expiry handling and logout. Login requests are queued
 * on AccountManager, and their results arrive through the callback classes in this package.
 */
public final class AccountFlow {
    /**
     * TipsTask is queued as is, and unlike the other two login entry points it carries no request
     * code.
     */
    public static void login(Activity activity, ResultCallback callback) {
        AccountManager.getInstance().submit(new TipsTask(activity, callback));
    }

    public static void loginWithCallback(Activity activity, int requestCode, ResultCallback<UserModel> callback) {
        AccountManager.getInstance().submit(new LoginCallback(activity, requestCode, callback));
    }

    public static void loginWithPolicy(Activity activity, int requestCode, ResultCallback<UserModel> callback, ResultCallback<Void> policyCallback) {
        AccountManager.getInstance().submit(new LoginPolicyCallback(activity, requestCode, callback, policyCallback));
    }

    public static void bindAccount(Activity activity, UserModel model, ResultCallback callback) {
        AccountManager.getInstance().bindUser(activity, model, callback);
    }

    public static void showErrorIfNeeded(int code, Activity activity, String message) {
        // Only these four codes end the session; any other code, including 104 passed in directly,
        // does nothing here.
        boolean sessionInvalid = code == 606 || code == 607 || code == 608 || code == 609;
        if (sessionInvalid) {
            // The logout steps run through runOnUiThread, so when called off the UI thread they
            // happen after showErrorIfNeeded has returned.
            activity.runOnUiThread(new LogoutRunnable(activity, message));
        }
    }

    public static void showNoticeDialog(Activity activity, int code, String message, JSONArray buttons) {
        if (OperateSdk.getInstance().isLogin()) {
            // Code 104 forces a logout through code 606 with an empty toast message, then shows
            // the message in a dialog whose single button, labelled from the first entry of
            // buttons, exits the process; buttons must hold at least one object.
            if (code == 104) {
                showErrorIfNeeded(606, activity, "");
                AbsDialog.DialogParams dialogParams = new AbsDialog.DialogParams();
                dialogParams.setMessage(message);
                dialogParams.setPositiveText(buttons.optJSONObject(0).optString("name"), (dialog, which) -> {
                    dialog.dismiss();
                    AppHelper.exitProcess(activity);
                });
                new MessageDialog(activity, dialogParams).show();
                return;
            }
            showErrorIfNeeded(code, activity, message);
        }
    }

    public static void clearLoginState() {
        UserRecords.save(OperateSdk.getInstance().getUser(), true);
        PaySdk.getInstance().getStatusListener().onStateChanged(false);
    }

    public static void logout(boolean isFromMessageDialog) {
        UserModel user = OperateSdk.getInstance().getUser();
        // The server is told about the logout only for a valid user, and its response is ignored;
        // the local state below is cleared in every case.
        if (user.isValid()) {
            if (OperateSdk.getInstance().getStatistics() != null) {
                OperateSdk.getInstance().getStatistics().onLogout();
            }
            HashMap deviceParams = OperateSdk.getInstance().getDeviceParams();
            deviceParams.put("state", user.state);
            Request request = Request.post();
            request.setUrl("https://m.api.example/openapiv2/oauth-out.html");
            request.addBodyParams(deviceParams);
            request.executeIgnoringResult();
        }
        OperateSdk.getInstance().logout();
        // Local teardown runs in this order: SDK logout, init result reset to false with an empty
        // UserInfo, anti-cheat reset, then the status listener, which receives
        // isFromMessageDialog.
        OperateInit.setInitResult(false, new UserInfo());
        OperateSdk.getInstance().getAntiCheat().reset();
        PaySdk.PayStatusListener statusListener = PaySdk.getInstance().getStatusListener();
        // Unlike clearLoginState, logout skips the listener when none is set.
        if (statusListener != null) {
            statusListener.onStateChanged(isFromMessageDialog);
        }

        VideoSizeListener.refresh(OperateSdk.getInstance().getCurrentActivity());
    }

    public static void setServer3(String s) {
        // Accepts only digit strings of 1 to 10 characters other than exactly "0"; for example
        // "12" and "00" are stored, while "0", "12a" and "12345678901" show the error toast.
        if (!"0".equals(s) && s.matches("[0-9]+") && s.length() <= 10) {
            OperateSdk.getInstance().getUser().setServer(s);
        } else {
            // The toast is posted to the main looper, so setServer3 may be called from any thread.
            new Handler(Looper.getMainLooper()).post(() -> {
                ActivityHelper.showToastRes(ResourceIds.m4399_ope_api_account_server_error);
            });
        }
    }
}
