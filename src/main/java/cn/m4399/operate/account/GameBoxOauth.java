/*
 * Drives login through an external game-box app: startGameBoxIntent launches it for a result with
 * request code 520, and onGameBoxResult logs and handles the reply. A successful reply stores the
 * udid, login type and cloud extension, then refreshes the login with the returned refresh token
 * through RefreshTokenCallback. handleLoginResult then either shows a verification dialog, which
 * loops back through CaptchaCallback and TokenCallback, or delivers the result. The static
 * finishing helpers and the failure branches of onGameBoxResult each call notifyResult and then
 * finish the activity.
 */
package cn.m4399.operate.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import cn.m4399.operate.account.verify.VerifyDialogFactory;
import cn.m4399.operate.provider.OperateSdk;
import app.gamebox.SdkTagBuilder;
import app.operate.ActivityHelper;
import app.operate.AppChecks;
import app.operate.AppHelper;
import app.operate.Logger;
import app.operate.ResourceUtils;
import app.operate.Result;
import app.operate.SdkContext;
import event.ErrorReporter;
import app.res.PaySdk;
import app.res.ResourceIds;
import app.store2.PrefStore;

/**
 * Launches the game box app for OAuth login and handles the result it returns.
 */
final class GameBoxOauth {

    /**
     * The data must be an OauthModel; the activity is finished only when no verification is
     * needed, and otherwise it stays open while the verify dialog runs.
     */
    static void handleLoginResult(GameBoxOauth oauth, Activity activity, Result result, String refreshToken, String uid) {
        OauthModel model = (OauthModel) result.getData();
        if (model.needsVerify()) {
            VerifyDialogFactory.show(activity, model.verifyModel, uid, new CaptchaCallback(oauth, activity, refreshToken, uid));
        } else {
            AccountManager.getInstance().notifyResult(result);
            activity.finish();
        }
    }

    /**
     * Reports the failure with stage refresh and the game-box version, then delivers the result
     * unchanged and finishes the activity.
     */
    static void reportRefreshError(GameBoxOauth oauth, Activity activity, Result result) {
        ErrorReporter errorReporter = new ErrorReporter();
        errorReporter.setAction("login.auth.refresh_token");
        errorReporter.setEntryActivity(activity);
        errorReporter.setStatusCode(result.getCode());
        errorReporter.setErrorResponse(result.getMessage());
        errorReporter.putDetail("game_box_version", AppHelper.getGameVersionName());
        errorReporter.putDetail("stage", "refresh");
        errorReporter.submit();
        AccountManager.getInstance().notifyResult(result);
        activity.finish();
    }

    /**
     * Shared ending for CaptchaCallback failures.
     */
    static void finishWithResult(GameBoxOauth gameBoxOauth, Activity activity, Result result) {
        AccountManager.getInstance().notifyResult(result);
        activity.finish();
    }

    /**
     * The target app is fixed by package name, and the extras carry client, box, device, game key,
     * channel and uid values taken from the SDK config and user, plus a trace tag built from a
     * localized string.
     */
    static void startGameBoxIntent(Fragment fragment, String action) {
        Intent intent = new Intent(action);
        intent.setPackage("com.m4399.gamecenter");

        OperateSdk sdk = OperateSdk.getInstance();
        intent.putExtra("client_id", sdk.getConfig().basic.clientId);
        intent.putExtra("game_id", sdk.getConfig().gamebox.boxId);
        intent.putExtra("device_id", sdk.getDeviceId());
        intent.putExtra("game_key", PaySdk.getInstance().getConfig().getGameKey());
        intent.putExtra("channel", sdk.getChannel());
        intent.putExtra("uid", sdk.getUser().uid);

        SdkTagBuilder from = new SdkTagBuilder();
        from.appendPart(ResourceUtils.getString(ResourceIds.m4399_ope_game_box_from_login));
        intent.putExtra("intent_external_trace", from.build());

        Activity activity = fragment.getActivity();
        Logger.debugFormat("Use GameBox Intent, action=[%s], extra=[%s]", intent.getAction(), intent.getExtras());

        // If the activity is not alive, only a debug line is logged and nothing is delivered to
        // AccountManager.
        if (AppChecks.isActivityAlive(activity)) {
            try {
                // Launched from the fragment; 520 is the request code onGameBoxResult checks for.
                fragment.startActivityForResult(intent, 520);
                SdkContext.Options options = SdkContext.getOptions();
                activity.overridePendingTransition(options.enterAnim, options.exitAnim);
            } catch (Exception e) {
                ActivityHelper.showToastRes(ResourceIds.m4399_ope_game_box_start_error);
                e.printStackTrace();
                ErrorReporter errorReporter = new ErrorReporter();
                errorReporter.setAction("operate.gamebox.launch_app");
                errorReporter.setIntent(intent);
                errorReporter.setException(e);
                errorReporter.setEntry(activity.getClass().getSimpleName());
                errorReporter.submit();
            }
        } else {
            Logger.debug("Use GameBox Intent, startGameBoxOauth activity invalid");
        }
    }

    final void onGameBoxResult(FragmentActivity fragmentActivity, int requestCode, int resultCode, Intent data) {
        // args holds the request code, the result code and the extras text, in that order, for the
        // format string below.
        Object[] args = new Object[3];
        args[0] = Integer.valueOf(requestCode);
        args[1] = Integer.valueOf(resultCode);
        String str;
        if (data == null) {
            str = "empty intent";
        } else {
            Bundle extras = data.getExtras();
            if (extras != null) {
                StringBuilder sb = new StringBuilder();
                sb.append("{");
                boolean first = true;
                // Entries are joined as key=value separated by commas in the Bundle's key order;
                // for example, extras uid=7 and refresh_token=abc log as {uid=7,
                // refresh_token=***}.
                for (String key : extras.keySet()) {
                    // keep the refresh token out of the log
                    Object value = "refresh_token".equals(key) ? "***" : extras.get(key);
                    if (first) {
                        sb.append(String.format("%s=%s", key, value));
                        first = false;
                    } else {
                        sb.append(String.format(", %s=%s", key, value));
                    }
                }
                sb.append("}");
                str = sb.toString();
            } else {
                str = "{}";
            }
        }
        args[2] = str;
        Logger.debugFormat("After GameBox Oauth: requestCode: %s, resultCode: %s, Intent: %s", args);

        // Replies carrying any other request code are only logged.
        if (requestCode == 520) {
            // Cancel delivers code 18 and finishes the activity. Any other non-OK outcome, or an
            // OK with no data, is reported with stage "parse", delivered and finishes it too.
            if (resultCode != Activity.RESULT_OK || data == null) {
                if (resultCode == Activity.RESULT_CANCELED) {
                    Result<OauthModel> cancelled = new Result<>(18, ResourceIds.m4399_ope_account_login_user_cancelled, false);
                    AccountManager.getInstance().notifyResult(cancelled);
                    fragmentActivity.finish();
                } else {
                    ErrorReporter errorReporter = new ErrorReporter();
                    errorReporter.setAction("login.auth.refresh_token");
                    errorReporter.setIntent(data);
                    errorReporter.setStatusCode(resultCode);
                    errorReporter.putDetail("game_box_version", AppHelper.getGameVersionName());
                    errorReporter.putDetail("stage", "parse");
                    errorReporter.submit();
                    AccountManager.getInstance().notifyResult(new Result<OauthModel>(resultCode, ResourceIds.m4399_ope_game_box_start_error, false));
                    fragmentActivity.finish();
                }
            } else {
                // A missing udid extra yields null here.
                OperateSdk.getInstance().setUdid(data.getStringExtra("udid"));
                String uid;
                if (data.hasExtra("uid")) {
                    // uid may arrive as a String or a long: getStringExtra is tried first and, if
                    // it throws, the long is read with 0 as the default, so a long 12345 becomes
                    // "12345"; with no uid extra the value is an empty string.
                    try {
                        uid = data.getStringExtra("uid");
                    } catch (Exception e) {
                        uid = String.valueOf(data.getLongExtra("uid", 0L));
                    }
                } else {
                    uid = "";
                }
                String cloudExt = "";
                if (data.hasExtra("cloud_ext")) {
                    cloudExt = data.getStringExtra("cloud_ext");
                }
                // cloud_ext defaults to an empty string when absent, and that same value is both
                // saved and passed to refreshLogin.
                PrefStore.saveString("key_login_type", data.getStringExtra("account_type"));
                PrefStore.saveString("key_cloud_ext", cloudExt);
                String stringExtra = data.getStringExtra("refresh_token");
                // The refresh token and uid are kept in the callback so that a later verification
                // step can send them again.
                OperateSdk.getInstance().refreshLogin(stringExtra, uid, cloudExt, new RefreshTokenCallback(this, fragmentActivity, stringExtra, uid));
            }
        }
    }
}
