/*
 * Builds the face-verify and intercept popups from server JSON and turns each button's action
 * string into SDK calls. showPayPopup and showPopup create a FaceVerifyDialog whose buttons all
 * lead into handlePopupAction, which may open further dialogs or start requests whose callbacks
 * return to showPopup, carrying one caller callback through the whole chain. showInterceptPopup
 * parses a PopupModel for InterceptDialog, whose two buttons go through the narrower runAction.
 * dismissBoth is the shared close helper used by the callbacks in this package.
 */
package app.popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import app.gamebox.GameBoxLauncher;
import app.operate.AppHelper;
import app.operate.Result;
import app.operate.ResultCallback;
import app.protocol.EaDemoActions;
import app.res.PaySdk;
import app.res.ResourceIds;
import app.res.UserInfo;
import cn.m4399.operate.account.AccountFlow;
import cn.m4399.operate.anti.AuthDialogs;
import cn.m4399.operate.extension.index.UserCenterHelper;
import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.support.app.ProgressDialog2;
import faceauth.HashUtils;
import floatball.FabController;
import operate.init.OperateInit;
import ui.verify.AlertInfo;
import ui.verify.ButtonInfo;
import ui.verify.FaceVerifyDialog;
import ui.verify.FaceVerifyInfo;
import ui.verify.FaceVerifyRequest;
import ui.verify.SingleButtonDialog;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PopupActionHandler {

    /**
     * Serves only the intercept popup's buttons. Only "exit_popup" and "kill_process" have an
     * effect; any other action string leaves the dialog open and reports nothing.
     */
    static void runAction(PopupActionHandler handler, String action, DialogInterface dialog, ResultCallback callback) {
        handler.getClass();
        // A null action throws a NullPointerException here.
        action.getClass();
        if (!action.equals("exit_popup")) {
            if (action.equals("kill_process")) {
                OperateSdk.getInstance().getAntiCheat().destroy();
                AppHelper.exitProcess(OperateSdk.getInstance().getCurrentActivity());
            }
        } else {
            // The caller hears FAILED before the dialog closes.
            callback.onResult(Result.FAILED);
            dialog.dismiss();
        }
    }

    /**
     *
     * @param dialog 当前处理的弹窗
     * @param previousDialog 如果无需保留，则为 null
     */
    static void handlePopupAction(PopupActionHandler handler, Activity activity, final Dialog dialog, Dialog previousDialog, ButtonInfo buttonInfo, AlertInfo alertInfo, boolean flag, ResultCallback callback) {
        // Returns at once; every effect happens through dialogs, callbacks and SDK calls. The
        // dialog argument is the popup that was clicked, previousDialog the one behind it or null.
        // A null func throws at the getClass() check, and an unknown func falls to the default
        // branch and does nothing.
        handler.getClass();
        String func = buttonInfo.func;
        func.getClass();
        switch (func) {
            case "face_detect":
                // Without an order number the popup data is fetched directly with status
                // "maintain"; with one, the face check runs first behind a loading dialog and
                // PayOrderCallback picks the status from its result code.
                if (TextUtils.isEmpty(buttonInfo.orderNo)) {
                    FaceVerifyRequest.show(dialog, "maintain", "pay", new PayDialogCallback(handler, activity, alertInfo, callback));
                } else {
                    ProgressDialog2 progressDialog = ProgressDialog2.show(activity, ResourceIds.m4399_ope_loading);
                    HashUtils.verifyFace(activity, OperateSdk.getInstance().getConfig().gameKey, OperateSdk.getInstance().getUser().uid, buttonInfo.orderNo, new PayOrderCallback(handler, progressDialog, dialog, activity, alertInfo, callback));
                }
                break;
            case "fv_exit_popup":
                // Reports SUCCESS before closing, so the caller learns the outcome even if
                // dismissing has side effects.
                callback.onResult(Result.SUCCESS);
                dismissBoth(dialog, previousDialog);
                OperateSdk.getInstance().getSessionCheck().showFor(FabController.FabTrigger.FV);
                break;
            case "new_popups":
                // The new dialog gets the clicked dialog as its previous one, so its "pop_back"
                // can show it again after dismissBoth below hides it.
                new SingleButtonDialog(activity, alertInfo, new PositivePopupListener(handler, activity, dialog, alertInfo, flag, callback), new NegativePopupListener(handler, activity, dialog, alertInfo, flag, callback)).show();
                dismissBoth(dialog, previousDialog);
                break;
            case "exit_game":
                // Tears down the session: the caller gets the user-invalid failure, the init
                // result is reset with an empty UserInfo, and the anti-cheat and user center are
                // closed.
                callback.onResult(new Result<>(3, ResourceIds.m4399_ope_user_invalid, false));
                OperateInit.setInitResult(false, new UserInfo());
                PaySdk.getInstance().getClass();
                EaDemoActions.reset();
                dismissBoth(dialog, previousDialog);
                OperateSdk.getInstance().getAntiCheat().destroy();
                UserCenterHelper.sendCloseUserCenter(activity);
                break;
            case "kill_process":
                OperateSdk.getInstance().getAntiCheat().destroy();
                AppHelper.exitProcess(OperateSdk.getInstance().getCurrentActivity());
                break;
            case "exit_popup":
                // The dialogs stay open while the anti-info fetch runs; LoginResultCallback
                // decides whether to close them.
                ProgressDialog2 progressDialog = ProgressDialog2.show(activity, ResourceIds.m4399_ope_loading);
                OperateSdk.getInstance().getAntiCheat().fetchAntiInfo(OperateSdk.getInstance().getUser(), true, false, new LoginResultCallback(handler, progressDialog, dialog, previousDialog, callback, flag));
                break;
            case "switch_account":
                // The dialogs are dismissed only when AccountSwitchCallback sees a successful
                // login; UserRefreshCallback only re-shows the FV trigger on success.
                AccountFlow.loginWithPolicy(activity, 25, new AccountSwitchCallback(handler, dialog, previousDialog), new UserRefreshCallback());
                break;
            case "wssfxx":
                AuthDialogs.showAuthDialog(activity);
                dismissBoth(dialog, previousDialog);
                break;
            // With a null previousDialog, as every button built in showPopup passes, this only
            // dismisses the current dialog.
            case "pop_back":
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (previousDialog != null) {
                    previousDialog.show();
                }
                break;
            // Opens the forums view through GameBoxLauncher on the current activity, leaving the
            // popup open.
            case "go_to_gamebox":
                GameBoxLauncher launcher = new GameBoxLauncher();
                launcher.setTraceFromId(ResourceIds.m4399_ope_game_box_from_fv);
                launcher.openForums();
                launcher.launchOnUiThread(OperateSdk.getInstance().getCurrentActivity());
                break;
            default:
                break;
        }
    }

    /**
     * Either argument may be null and is then skipped.
     */
    static void dismissBoth(DialogInterface dialog, DialogInterface previousDialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
        if (previousDialog != null) {
            previousDialog.dismiss();
        }
    }

    /**
     * 显示防沉迷系统弹窗
     */
    public final void showPayPopup(Activity activity, JSONObject jsonObject, ResultCallback<Void> resultCallback) {
        FaceVerifyInfo verifyInfo = new FaceVerifyInfo();
        // The AlertInfo comes from the nested JSON object keyed by the close button's popupId; for
        // example a popupId of "p1" reads jsonObject.optJSONObject("p1").
        verifyInfo.parseFrom(jsonObject);
        AlertInfo alertInfo = new AlertInfo();
        alertInfo.parseFrom(jsonObject.optJSONObject(verifyInfo.closeButton.popupId));
        // A fresh pay popup starts with flag false.
        showPopup(activity, verifyInfo, alertInfo, false, resultCallback);
    }

    /**
     * 显示拦截提示弹窗
     */
    public final void showInterceptPopup(final Activity activity, final JSONObject jsonObject, final ResultCallback<Void> resultCallback) {
        // A null jsonObject leaves every field unset and still shows the dialog with blank content
        // and unnamed buttons.
        final PopupModel model = new PopupModel();
        if (jsonObject != null) {
            model.content = jsonObject.optString("content");
            model.tips = jsonObject.optString("tips");
            JSONObject linkObject = jsonObject.optJSONObject("link");
            PopupModel.LinkInfo link = model.link;
            if (linkObject != null) {
                link.url = linkObject.optString("url");
                // Inside a link object a missing name becomes "", while a missing link object
                // leaves name null; both hide the detail row.
                link.name = linkObject.optString("name", "");
                link.forumsId = linkObject.optInt("forums_id");
                // A missing tid parses as 0, which sends a detail-row tap to the web page.
                link.topicId = linkObject.optInt("tid", 0);
            }
            JSONArray buttons = jsonObject.optJSONArray("buttons");
            if (buttons != null) {
                // Only the first two entries are read; further buttons are ignored, and a missing
                // one keeps null name and function.
                if (buttons.length() > 0) {
                    PopupModel.ButtonInfo firstButton = model.firstButton;
                    JSONObject buttonObject = buttons.optJSONObject(0);
                    if (buttonObject != null) {
                        firstButton.name = buttonObject.optString("name");
                        firstButton.function = buttonObject.optString("func");
                        buttonObject.optString("popup_id", "");
                    }
                }
                if (buttons.length() > 1) {
                    PopupModel.ButtonInfo secondButton = model.secondButton;
                    JSONObject buttonObject = buttons.optJSONObject(1);
                    if (buttonObject != null) {
                        secondButton.name = buttonObject.optString("name");
                        secondButton.function = buttonObject.optString("func");
                        buttonObject.optString("popup_id", "");
                    }
                }
            }
        }
        // Each button reads its function at click time and passes it to runAction with the clicked
        // dialog and the caller's callback.
        new InterceptDialog(activity, model, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface di, int which) {
                String function = model.firstButton.function;
                ResultCallback<Void> callback = resultCallback;
                PopupActionHandler.runAction(PopupActionHandler.this, function, di, callback);
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface di, int which) {
                String function = model.secondButton.function;
                ResultCallback<Void> callback = resultCallback;
                PopupActionHandler.runAction(PopupActionHandler.this, function, di, callback);
            }
        }).show();
    }

    /**
     * Every button here passes previousDialog as null, so actions that dismiss both only close
     * this popup. flag travels unchanged to later actions such as "exit_popup".
     */
    final void showPopup(final Activity activity, final FaceVerifyInfo info, final AlertInfo alertInfo, final boolean flag, final ResultCallback<Void> callback) {
        // Positive and negative clicks hand the dialog itself to handlePopupAction, which is why
        // the cast to FaceVerifyDialog holds.
        final FaceVerifyDialog dialog = new FaceVerifyDialog(activity, info, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface di, int which) {
                handlePopupAction(PopupActionHandler.this, activity, (FaceVerifyDialog) di, null, info.primaryButton, alertInfo, flag, callback);
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface di, int which) {
                handlePopupAction(PopupActionHandler.this, activity, (FaceVerifyDialog) di, null, info.secondaryButton, alertInfo, flag, callback);
            }
        });
        // View clicks carry no dialog, so the account and close listeners use the captured dialog
        // instead.
        dialog.setAccountListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                handlePopupAction(PopupActionHandler.this, activity, dialog, null, info.changeAccountButton, alertInfo, flag, callback);
            }
        });
        dialog.setCloseListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PopupActionHandler.handlePopupAction(PopupActionHandler.this, activity, dialog, null, info.closeButton, alertInfo, flag, callback);
            }
        });
        // The doubt control opens customer service with this popup's link.
        dialog.setDoubtListener(new CustomerServiceClickListener(info, activity));
        // The show listener watches for user changes and hides the FV trigger while the popup is
        // up.
        dialog.setOnShowListener(new UserCheckShowListener(callback));
        dialog.show();
    }
}
