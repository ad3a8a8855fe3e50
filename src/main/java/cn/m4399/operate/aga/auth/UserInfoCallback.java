/*
 * Handles the user-info result that ForeignFragment requests when it closes after a restriction
 * lift. On success it re-fetches anti-cheat info for that user. If the answer is a retryable
 * error, it only shows a toast and leaves the dialogs open. Any other answer broadcasts the
 * SecondaryDialog close action, logs the user out when the code is a success code, and hides the
 * anti-cheat dialogs. A failed user fetch only shows its message.
 */
package cn.m4399.operate.aga.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.operate.ActivityHelper;
import app.operate.Result;
import app.operate.ResultCallback;

import app.popup2.PopupResponse;

import cn.m4399.operate.account.LoginResultChecker;
import cn.m4399.operate.anti.SecondaryDialog;
import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.provider.UserModel;

final class UserInfoCallback implements ResultCallback<UserModel> {
    final ForeignFragment fragment;
    private final Context appContext;

    UserInfoCallback(ForeignFragment fragment) {
        this.fragment = fragment;
        Activity activity = fragment.getActivity();
        // Taken at construction because the callback fires later, after the fragment is destroyed.
        // It is null if the fragment had no activity at that point.
        this.appContext = activity != null ? activity.getApplicationContext() : null;
    }

    @Override
    public final void onResult(Result<UserModel> result) {
        if (result.isSuccess()) {
            OperateSdk.getInstance().getAntiCheat().fetchAntiInfo(result.getData(), false, true,
                    new ResultCallback<PopupResponse>() {
                        @Override
                        public void onResult(Result<PopupResponse> res) {
                            // This is the only branch that leaves the dialogs in place; every
                            // other outcome closes them below.
                            if (LoginResultChecker.isRetryableError(res)) {
                                ActivityHelper.showToastText(res.getMessage());
                            } else {
                                Intent intent = new Intent(SecondaryDialog.CLOSE_ACTION);
                                // Without an application context the close broadcast is skipped,
                                // but hideDialogs still runs.
                                if (appContext != null) {
                                    appContext.sendBroadcast(intent);
                                }
                                if (LoginResultChecker.isSuccessCode(res)) {
                                    LoginResultChecker.logoutUser();
                                }
                                OperateSdk.getInstance().getAntiCheat().hideDialogs();
                            }
                        }
                    });
        } else {
            ActivityHelper.showToastText(result.getMessage());
        }
    }
}
