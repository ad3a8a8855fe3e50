/*
 * Loads the real-name popup configuration from the server and turns it into a dialog.
 * fetchLabelIndex posts the device parameters, the user's state and a fixed label key, and passes
 * only code-200 results to its caller; any other code ends in a toast. showAuthDialog always
 * builds a RealNameAuthDialog from the response. showAuthFlow builds a ManualCheckDialog for a
 * response of type 4 and a RealNameAuthDialog otherwise, either way on top of the given
 * AntiDialog. Both branches of showAuthFlow install an SDK init callback that closes the new
 * dialog, and clear it again when that dialog is dismissed.
 */
package cn.m4399.operate.anti;

import android.app.Activity;
import android.view.View;

import java.util.HashMap;

import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.provider.UserModel;
import cn.m4399.operate.support.network.Request;
import app.domain.JsonResponseParser;
import app.operate.ActivityHelper;
import app.operate.Result;
import app.operate.ResultCallback;
import app.popup2.AlternatePopup;
import app.popup2.LoginPopup;

public final class AuthDialogs {
    /**
     * The callback runs only for code 200. For any other code the server message is toasted and
     * the callback never runs, so callers cannot rely on it firing.
     */
    private static void fetchLabelIndex(final ResultCallback<JsonResponseParser> callback) {
        HashMap params = OperateSdk.getInstance().getDeviceParams();
        UserModel user = OperateSdk.getInstance().getUser();

        params.put("state", user.state);
        params.put("key", "sdk_smrz_window_v2");

        Request request = Request.post();
        request.setUrl("https://m.api.example/openapiv2/label-index.html");
        request.addBodyParams(params);
        request.enqueueAs(JsonResponseParser.class, new ResultCallback<JsonResponseParser>() {
            @Override
            public final void onResult(Result<JsonResponseParser> result) {
                if (result.getCode() == 200) {
                    callback.onResult(result);
                } else {
                    ActivityHelper.showToastText(result.getMessage());
                }
            }
        });
    }

    public static void showAuthDialog(final Activity activity) {
        fetchLabelIndex(new ResultCallback<JsonResponseParser>() {
            @Override
            public final void onResult(Result<JsonResponseParser> result) {
                // Acts only when the result also reports success; otherwise nothing is shown.
                if (result.isSuccess()) {
                    LoginPopup info = new LoginPopup();
                    info.parse(result.getData().getResponse());

                    final RealNameAuthDialog authDialog =
                            new RealNameAuthDialog(activity, info);
                    authDialog.setCloseListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View v) {
                            authDialog.dismiss();
                        }
                    });

                    authDialog.show();
                }
            }
        });
    }

    /**
     * The callback goes to the switch-account click handler and is reached only after a successful
     * re-login from either dialog.
     */
    public static void showAuthFlow(
            final Activity activity, final AntiDialog antiDialog, final ResultCallback<Void> callback) {
        fetchLabelIndex(new ResultCallback<JsonResponseParser>() {
            @Override
            public final void onResult(Result<JsonResponseParser> result) {
                if (result.isSuccess()) {
                    // Type 4 selects the manual-check branch. A missing type gives 0 from optInt
                    // and falls through to the real-name dialog.
                    boolean isBlock = result.getData().getResponse().optInt("type") == 4;

                    if (isBlock) {
                        // The anti dialog is hidden first; cancelling the check dialog shows it
                        // again through ReshowOnCancelListener.
                        antiDialog.dismiss();
                        AlternatePopup info = new AlternatePopup();
                        info.parse(result.getData().getResponse());

                        final ManualCheckDialog checkDialog =
                                new ManualCheckDialog(activity, info);
                        checkDialog.setCloseListener(new CancelDialogClickListener(checkDialog));
                        checkDialog.setAccountListener(new ReauthWithCallbackClick(activity, checkDialog, callback));
                        checkDialog.setOnCancelListener(new ReshowOnCancelListener(antiDialog));

                        // Replaces any earlier init callback on the SDK singleton, so only the
                        // newest dialog reacts; the dismiss listener set below resets it to null.
                        OperateSdk.getInstance().setInitCallback(new DismissOnSuccessCallback(checkDialog));

                        checkDialog.show();
                        checkDialog.setOnDismissListener(new ClearSessionOnDismissSecondary());
                    } else {
                        LoginPopup info = new LoginPopup();
                        info.parse(result.getData().getResponse());

                        final RealNameAuthDialog authDialog =
                                new RealNameAuthDialog(activity, info);
                        authDialog.setCloseListener(new DismissClickListener(authDialog));
                        authDialog.setAccountListener(new ReauthWithDialogClick(activity, authDialog, callback));
                        // Must be set before show, because RealNameAuthDialog reads closeCallback
                        // in onCreate to pick the switch-account variant and to run this callback
                        // after a successful verification.
                        authDialog.setCloseCallback(new CloseBothOnSuccess(authDialog, antiDialog));

                        OperateSdk.getInstance().setInitCallback(new CloseBothCallback(authDialog, antiDialog));

                        authDialog.show();
                        authDialog.setOnDismissListener(new ClearSessionOnDismiss());
                    }
                }
            }
        });
    }
}
