/*
 * Shows the anti-addiction popups and carries out what their buttons ask for. It keeps one current
 * dialog, one banner bubble, one tip dialog and two loading dialogs in fields, and the callbacks
 * in this package read those fields back. Popup data comes in through the show methods or through
 * dispatchPopup, which runs after a tip closes. Button clicks go through handleButton or
 * handleBannerButton into runAction, which switches on the button's func string. The cases can
 * exit, switch account, fetch anti info, run face verification, or show another popup that is
 * looked up by popupId in the params map. showFloatDialog, showSimpleDialog, showPopup,
 * showCardDialog and the AlertInfo branch first call dismissCurrent, so each new dialog replaces
 * the one stored before it.
 */
package cn.m4399.operate.anti;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import app.gamebox.GameBoxLauncher;
import app.nav.BannerNotice;
import app.nav.NavigationBars;
import app.cutout.CutoutHelper;
import app.operate.AppChecks;
import app.operate.AppHelper;
import app.operate.Logger;
import app.operate.Result;
import app.operate.ResultCallback;
import app.operate.ResourceUtils;
import app.operate.SdkContext;
import faceauth.HashUtils;
import app.popup2.AlternatePopup;
import app.popup2.CountdownPopup;
import app.popup2.LoginPopup;
import app.popup2.PopupButton;
import app.popup2.PopupLink;
import app.popup2.SimplePopup;
import app.popup2.TextPopup;
import app.popup2.TimedPopup;
import app.protocol.EaDemoActions;
import app.res.ColorRes;
import app.res.DimenRes;
import app.res.IdRes;
import app.res.LayoutIds;
import app.res.PaySdk;
import app.res.ResourceIds;
import app.res.UserInfo;
import operate.init.OperateInit;
import report.ReportBuilder;
import ui.verify.AlertInfo;
import ui.verify.ButtonInfo;
import ui.verify.DialogInfo;
import ui.verify.FaceVerifyDialog;
import ui.verify.FaceVerifyInfo;
import ui.verify.SingleButtonDialog;
import ui.verify.FaceVerifyRequest;
import floatball.FabController;
import cn.m4399.operate.account.AccountFlow;
import cn.m4399.operate.account.LoginResultChecker;
import cn.m4399.operate.component.AlignTextView;
import cn.m4399.operate.component.HtmlFullScreenFragment54;
import cn.m4399.operate.component.JumpRouter;
import cn.m4399.operate.extension.index.UserCenterHelper;
import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.ActionDialog;
import cn.m4399.operate.support.app.ProgressDialog2;

import java.util.HashMap;
import java.util.Map;

/**
 * Anti-Addiction popup dialog manager
 */
final class AntiPopupManager {

    /**
     * The current banner. showBubble and showBanner dismiss the old banner before they replace it,
     * and BubbleActionListener dismisses whatever banner is stored here at the moment of the
     * click.
     */
    BannerNotice bubble;

    /**
     * The one "current" dialog. The auth, card, countdown, face-verification and single-button
     * dialogs are stored here. The AntiTipDialog from showConfirmDialog is not, so dismissCurrent
     * and dismissAll never close it.
     */
    private ActionDialog dialog;
    /**
     * Non-null while a tip is showing. showTip does nothing while this is set, so it must be
     * cleared through dismissTip or dismissTipDialog before the next tip can appear.
     */
    private AntiAddictionDialog tipDialog;
    /**
     * Both progress dialogs are created on first use and then reused while their owner activity
     * is the one passed in.
     */
    ProgressDialog2 loading;
    /**
     * exitLoading is shown by the "exit_popup" action and dismissed by ExitRequestCallback when
     * the fetch returns.
     */
    ProgressDialog2 exitLoading;

    /**
     * Computed once in dismissCurrent as 100dp in pixels. For example, a display density of 2.0
     * gives 200 and a density of 3.0 gives 300.
     */
    private int minWidth;
    /**
     * Picks the "login" or "play" scene passed to FaceVerifyRequest when face_detect has no order number.
     */
    boolean isLogin;

    /**
     * Several paths cast host to AntiManager: dispatchPopup, "fv_exit_popup" and
     * ExitRequestCallback.
     */
    final AntiHost host;

    AntiPopupManager(AntiHost host) {
        this.host = host;
    }

    /**
     * Passes the first dialog (the one the button sits on) and the second dialog (the one beneath
     * it) on to runAction. There is no order number, and the code is 23; that code only reaches
     * the switch_account login.
     */
    static void handleButton(AntiPopupManager manager, final Activity activity, Dialog dialog,
                             Dialog secondDialog, PopupButton button, Map params) {
        manager.runAction(activity, dialog, secondDialog, button.func, button.popupId, null, params, 23);
    }

    /**
     * Opens a popup link. If the router is installed and link.tid is non-zero, the forum post
     * opens in the game box. Otherwise link.url opens as a full-screen page with link.name as its
     * title, so a tid of 0 always gives the web page.
     */
    static void handleAction(AntiPopupManager manager, final Activity activity, PopupLink link) {
        if (!AppChecks.isActivityAlive(activity)) {
            Logger.logErrorValue("WARNING:  error for activity is null");
            return;
        }
        if (link == null) {
            Logger.logErrorValue("WARNING:  error for entity is null");
            return;
        }
        if (AppChecks.isRouterInstalled() && link.tid != 0) {
            GameBoxLauncher launcher = new GameBoxLauncher();
            launcher.setTraceFromId(ResourceIds.m4399_ope_game_box_from_aga);
            launcher.openPostDetail("extra_main_anti", link.tid, link.forumsId);
            launcher.launchOnUiThread(activity);
        } else {
            HtmlFullScreenFragment54.Launcher launcher = new HtmlFullScreenFragment54.Launcher();
            launcher.setFragmentClass(BBSFragment.class);
            launcher.setTitle(link.name);
            launcher.setNavigation(1);
            launcher.setUrl(link.url);
            launcher.showFullscreen(activity);
        }
    }

    /**
     * If dismiss throws, the exception is printed and tipDialog is not cleared, so showTip stays
     * blocked.
     */
    static void dismissTip(AntiPopupManager manager) {
        try {
            if (manager.tipDialog != null) {
                manager.tipDialog.dismiss();
                manager.tipDialog = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same routing as handleButton, but it also carries the button's orderNo, which "face_detect"
     * reads, and it uses code 25.
     */
    static void handleBannerButton(AntiPopupManager manager, Activity activity, Dialog dialog,
                                   Dialog secondDialog, ButtonInfo button, Map params) {
        manager.runAction(activity, dialog, secondDialog, button.func, button.popupId, button.orderNo, params, 25);
    }

    /**
     * The popup to show is looked up under name in params. Null params, a missing key or a type
     * not listed here show nothing.
     */
    static void dispatchPopup(AntiPopupManager manager, Map params, String name) {
        Activity activity = OperateSdk.getInstance().getCurrentActivity();
        Object handler = params == null ? null : (params.containsKey(name) ? params.get(name) : null);
        // Every listed type except TimedPopup suspends the anti-addiction checks first. host must
        // be an AntiManager, or the casts below throw ClassCastException.
        if (handler instanceof LoginPopup) {
            OperateSdk.getInstance().getAntiCheat().suspendChecks();
            ((AntiManager) manager.host).onAntiAuthDialogShow((LoginPopup) handler, params);
        } else if (handler instanceof TimedPopup) {
            ((AntiManager) manager.host).onBubbleShow((TimedPopup) handler, params);
        } else if (handler instanceof SimplePopup) {
            OperateSdk.getInstance().getAntiCheat().suspendChecks();
            manager.showConfirmDialog(activity, null, params, (SimplePopup) handler);
        } else if (handler instanceof CountdownPopup) {
            OperateSdk.getInstance().getAntiCheat().suspendChecks();
            ((AntiManager) manager.host).onDialogShow((CountdownPopup) handler, params);
        } else if (handler instanceof AlternatePopup) {
            OperateSdk.getInstance().getAntiCheat().suspendChecks();
            ((AntiManager) manager.host).onReviewDialogShow((AlternatePopup) handler, params);
        }
    }

    /**
     * Read only by "face_detect" to choose the "login" or "play" scene.
     */
    void setLoggedIn(boolean value) {
        isLogin = value;
    }

    /**
     * Null dialogs are skipped.
     */
    static void dismissDialogs(AntiPopupManager manager, Dialog dialog, Dialog secondDialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
        if (secondDialog != null) {
            secondDialog.dismiss();
        }
    }

    /**
     * Both buttons call handleButton with the clicked AntiTipDialog as the first dialog and the
     * caller's dialog as the second, so "pop_back" reshows the caller's dialog. The casts expect
     * each listener to be called with the AntiTipDialog built below.
     */
    private void showConfirmDialog(final Activity activity, final Dialog dialog,
                                   final Map<String, Object> params, final SimplePopup entity) {
        AbsDialog.DialogParams dialogParams = new AbsDialog.DialogParams();
        dialogParams.setMessageRes(LayoutIds.m4399_ope_aga_visitor_dialog);
        dialogParams.setWidthRes(DimenRes.m4399_ope_dialog_width_big);
        dialogParams.setPositiveText(entity.getFirstButtonText(),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        handleButton(AntiPopupManager.this, activity,
                                (AntiTipDialog) dialogInterface,
                                dialog,
                                entity.getFirstButton(),
                                params);
                    }
                });
        dialogParams.setNegativeText(entity.getSecondButtonText(),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        handleButton(AntiPopupManager.this, activity, (AntiTipDialog) dialogInterface,
                                dialog,
                                entity.getSecondButton(),
                                params);
                    }
                });
        new AntiTipDialog(activity, entity, dialogParams).show();
    }


    /**
     * func must not be null, because a switch on a null String throws NullPointerException. An
     * unknown func reaches default and does nothing. orderNo is read only by "face_detect", and
     * code only by "switch_account".
     */
    private void runAction(final Activity activity, final Dialog dialog, Dialog secondDialog,
                           String func, String popupId, String orderNo, Map<String, Object> params,
                           int code) {
        switch (func) {
            case "wssfxx":
                AuthDialogs.showAuthDialog(activity);
                break;
            // Resets the init result to false with an empty UserInfo, resets the demo actions,
            // closes both dialogs, destroys the anti-addiction checks and tells the user center to
            // close.
            case "exit_game":
                OperateInit.setInitResult(false, new UserInfo());
                PaySdk.getInstance();
                EaDemoActions.reset();
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (secondDialog != null) {
                    secondDialog.dismiss();
                }
                OperateSdk.getInstance().getAntiCheat().destroy();
                UserCenterHelper.sendCloseUserCenter(activity);
                break;
            // Destroys the checks before the process exits. The process exited is the one of the
            // SDK's current activity, not the activity passed in.
            case "kill_process":
                OperateSdk.getInstance().getAntiCheat().destroy();
                AppHelper.exitProcess(OperateSdk.getInstance().getCurrentActivity());
                break;
            case "go_to_gamebox":
                GameBoxLauncher launcher = new GameBoxLauncher();
                launcher.setTraceFromId(ResourceIds.m4399_ope_game_box_from_aga);
                launcher.openForums();
                launcher.launchOnUiThread(OperateSdk.getInstance().getCurrentActivity());
                break;
            // Closes the top dialog and shows the dialog beneath it again. When secondDialog is
            // null, this only closes.
            case "pop_back":
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (secondDialog != null) {
                    secondDialog.show();
                }
                break;
            // call the api to fetch anti-addiction info
            case "exit_popup":
                // A new dialog is built when none exists or its owner is a different activity,
                // because a dialog belongs to the activity it was made for.
                if (exitLoading == null || exitLoading.getOwnerActivity() != activity) {
                    exitLoading = new ProgressDialog2(activity, ResourceIds.m4399_ope_loading);
                    exitLoading.setOwnerActivity(activity);
                }
                exitLoading.show();
                OperateSdk.getInstance().getAntiCheat().fetchAntiInfo(
                        OperateSdk.getInstance().getUser(), true, false,
                        new ExitRequestCallback(AntiPopupManager.this, params, dialog, secondDialog));
                break;
            // Follows the end steps of ExitRequestCallback's non-retryable path without a network
            // call. Here the user is always logged out and the anti-checker's dialogs are not
            // hidden.
            case "fv_exit_popup":
                ((AntiManager) host).setDialogParams(params);
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (secondDialog != null) {
                    secondDialog.dismiss();
                }
                LoginResultChecker.logoutUser();
                OperateSdk.getInstance().getSessionCheck().showFor(FabController.FabTrigger.FV);
                break;
            case "switch_account":
                // On success, AuthSuccessCallback receives both dialogs.
                AccountFlow.loginWithPolicy(activity, code,
                        new AuthSuccessCallback(
                                AntiPopupManager.this, dialog, secondDialog),
                        new StatReportCallback());
                break;
            // Unlike dispatchPopup, this does not suspend the checks itself. Only showPopup does
            // that. It also handles FaceVerifyInfo and AlertInfo.
            case "new_popups":
                if (params != null) {
                    Object handler = params.containsKey(popupId) ? params.get(popupId) : null;
                    if (handler instanceof LoginPopup) {
                        showFloatDialog((LoginPopup) handler, params, dialog);
                    } else if (handler instanceof TimedPopup) {
                        showBubble((TimedPopup) handler, params);
                    } else if (handler instanceof SimplePopup) {
                        showConfirmDialog(activity, dialog, params, (SimplePopup) handler);
                    } else if (handler instanceof CountdownPopup) {
                        showSimpleDialog((CountdownPopup) handler, params);
                    } else if (handler instanceof AlternatePopup) {
                        showCardDialog((AlternatePopup) handler, params, dialog);
                    } else if (handler instanceof FaceVerifyInfo) {
                        showPopup((FaceVerifyInfo) handler, params);
                    } else if (handler instanceof AlertInfo) {
                        // Builds the single-button dialog directly, after the same live-activity
                        // check and dismissCurrent call that the other show methods use.
                        AlertInfo entity = (AlertInfo) handler;
                        final Activity act = OperateSdk.getInstance().getCurrentActivity();
                        if (AppChecks.isActivityAlive(act)) {
                            dismissCurrent();
                            this.dialog = new SingleButtonDialog(act, entity,
                                    new ConfirmClickListener(this, act, dialog, entity, params),
                                    new CancelClickListener(this, act, dialog, entity, params));
                            this.dialog.show();
                        }
                    }
                }
                // Both passed dialogs are closed whether or not a popup matched, including when
                // params is null.
                if (dialog != null) dialog.dismiss();
                if (secondDialog != null) secondDialog.dismiss();
                break;
            case "face_detect":
                // With no order number, a "maintain" face-verification request runs, and
                // PopupReloadCallback shows whatever info comes back. With an order number, a
                // loading dialog is shown and verification runs for the current user and game key,
                // with FaceDetectCallback handling the result.
                if (TextUtils.isEmpty(orderNo)) {
                    FaceVerifyRequest.show(dialog, "maintain", isLogin ? "login" : "play",
                            new PopupReloadCallback(this, params));
                } else {
                    Activity act = OperateSdk.getInstance().getCurrentActivity();
                    // The same per-activity reuse rule as exitLoading applies, keyed on the
                    // current SDK activity.
                    if (loading == null || loading.getOwnerActivity() != act) {
                        loading = new ProgressDialog2(act, ResourceIds.m4399_ope_loading);
                        loading.setOwnerActivity(act);
                    }
                    loading.show();
                    HashUtils.verifyFace(act, OperateSdk.getInstance().getConfig().gameKey,
                            OperateSdk.getInstance().getUser().uid, orderNo,
                            new FaceDetectCallback(AntiPopupManager.this, dialog, params));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Closes the current dialog and the banner but leaves both fields pointing at the dismissed
     * objects. The tip dialog is not touched.
     */
    private void dismissCurrent() {
        if (minWidth <= 0) {
            minWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100,
                    ResourceUtils.getDisplayMetrics());
        }
        if (dialog != null) {
            dialog.dismiss();
        }
        if (bubble != null) {
            bubble.dismiss();
        }
    }

    /**
     * Unlike dismissCurrent, this calls the bubble's dismissAll and also closes the tip. An
     * exception skips the remaining steps: if dialog.dismiss throws, the bubble and the tip stay
     * up.
     */
    public void dismissAll() {
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
            if (bubble != null) {
                bubble.dismissAll();
            }
            dismissTipDialog();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void dismissTipDialog() {
        try {
            if (tipDialog != null) {
                tipDialog.dismiss();
                tipDialog = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A call made while a tip is showing is dropped together with its params. When this tip is
     * dismissed, DismissCallback clears it and dispatches the popup named by textPopup.popupId.
     */
    public void showTip(TextPopup textPopup, HashMap params) {
        if (tipDialog == null) {
            tipDialog = new AntiAddictionDialog(OperateSdk.getInstance().getCurrentActivity(),
                    textPopup,
                    new DismissCallback(this, params, textPopup));
            tipDialog.show();
        }
    }

    /**
     * Does nothing if the current activity is not alive. The close and switch-account controls
     * read this.dialog at click time, so they pass whichever dialog is current then as the first
     * dialog, with the caller's dialog as the second.
     */
    public void showFloatDialog(final LoginPopup entity, final Map<String, Object> params,
                                final Dialog dialog) {
        final Activity act = OperateSdk.getInstance().getCurrentActivity();
        if (!AppChecks.isActivityAlive(act)) {
            return;
        }
        dismissCurrent();

        RealNameAuthDialog authDialog = new RealNameAuthDialog(act, entity);

        authDialog.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleButton(AntiPopupManager.this, act,
                        AntiPopupManager.this.dialog,
                        dialog, entity.closeButton, params);
            }
        });
        authDialog.setAccountListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleButton(AntiPopupManager.this, act, AntiPopupManager.this.dialog,
                        dialog, entity.switchAccountButton, params);
            }
        });
        this.dialog = authDialog;
        this.dialog.show();
    }

    public void showBubble(final TimedPopup entity, final Map<String, Object> params) {
        final Activity act = OperateSdk.getInstance().getCurrentActivity();
        if (!AppChecks.isActivityAlive(act)) {
            return;
        }
        Logger.logErrorFormat("showBubbleInUI->%s", entity);
        if (bubble != null) {
            bubble.dismiss();
        }

        // Links whose data starts with "customonclick:" are the popup's own link and open through
        // handleAction. Any other link goes to JumpRouter.
        ResultCallback onCustomOnClick = new ResultCallback<String>() {
            @Override
            public void onResult(Result<String> string) {
                BannerNotice oldBubble = bubble;
                if (string.getData().startsWith("customonclick:")) {
                    new Result<>(Result.SUCCESS);
                    handleAction(AntiPopupManager.this, act, entity.link);
                } else {
                    JumpRouter.handleJumpUrl(act, string.getData());
                }
            }
        };
        // This local banner shadows the field. The button listener below captures it, so a click
        // dismisses only this banner.
        final BannerNotice bubble = BannerNotice.create();
        View layout = SdkContext.inflateLayout(LayoutIds.m4399_ope_banner_anti_bubble);
        bubble.setView(layout);

        AlignTextView contentView = (AlignTextView) layout.findViewById(
                IdRes.m4399_ope_id_atv_content);

        // If the layout has no content view, the banner is never shown here. It is still stored,
        // and it may still get a button.
        if (contentView != null) {
            contentView.setLinkListener(onCustomOnClick);
            PopupLink link = entity.link;
            // The link is appended only when both url and name are non-empty. For example, url "u"
            // and name "Rules" append "  <a href='customonclick:u' ...>Rules</a>" after the
            // content.
            String linkText = ResourceUtils.allNotEmpty(link.url, link.name)
                    ? "  <a href='customonclick:" + link.url
                    + "' style='color:#ffa92d'>" + link.name + "</a>" :
                    "";
            String coloredHtml =
                    entity.content + linkText;
            contentView.setText(coloredHtml, ColorRes.m4399_ope_color_ffffff, 2.5f, 13);
            // entity.time is in seconds. For example, 30 becomes 30000 ms, and the long literal
            // keeps large values from overflowing an int.
            bubble.showCountdownText(entity.time * 1000L, entity.text);

            bubble.setWidth(
                    act.getResources().getDimensionPixelOffset(DimenRes.m4399_ope_banner_width));
            // The x offset is 0 when notch compatibility is on and no cutout is reported.
            // Otherwise it is the navigation bar height.
            int navbarHeight = PaySdk.getInstance().getConfig().isCompatNotch()
                    && CutoutHelper.getCutoutHeight() == 0 ? 0
                    : NavigationBars.getNavBarHeight(act, false);
            bubble.setX(navbarHeight);
            bubble.show(true);
        }
        this.bubble = bubble;

        final PopupButton button = entity.button;
        // A positive button is added only when func is non-empty. entity.button must be non-null.
        if (!TextUtils.isEmpty(button.func)) {
            this.bubble.setPositiveAction(Html.fromHtml(button.name),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            handleButton(AntiPopupManager.this, act, null, null, button, params);
                            // Dismisses the bubble this button belongs to, not any newer one.
                            bubble.dismiss();
                        }
                    });
        }
    }

    /**
     * After dismissCurrent, a broadcast asks any SecondaryDialog to close. Both buttons pass a
     * null second dialog, so "pop_back" here only closes this dialog.
     */
    public void showSimpleDialog(final CountdownPopup entity, final Map<String, Object> params) {
        Logger.logErrorFormat("showDialogInUI->%s", entity);
        final Activity act = OperateSdk.getInstance().getCurrentActivity();
        if (!AppChecks.isActivityAlive(act)) {
            Logger.logError("activity is null or isFinishing");
            return;
        }
        dismissCurrent();
        act.sendBroadcast(new Intent(SecondaryDialog.CLOSE_ACTION));

        dialog = new AntiDialog(act, entity,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleAction(AntiPopupManager.this, act, entity.link);
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handleButton(AntiPopupManager.this, act, (AntiDialog) dialog, null,
                                entity.getFirstButton(),
                                params);
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handleButton(AntiPopupManager.this, act,
                                (AntiDialog) dialog,
                                null,
                                entity.getSecondButton(),
                                params);
                    }
                });
        dialog.show();
    }

    /**
     * The banner comes from ReportBuilder. Its positive button, added only when func is non-empty,
     * runs through BubbleActionListener and so through handleBannerButton, which carries the
     * button's orderNo. dialogInfo.buttonInfo must be non-null.
     */
    public void showBanner(DialogInfo dialogInfo, HashMap extra) {
        final Activity act = OperateSdk.getInstance().getCurrentActivity();
        if (!AppChecks.isActivityAlive(act)) {
            return;
        }
        if (bubble != null) {
            bubble.dismiss();
        }
        bubble = new ReportBuilder(2).createDialog(act, dialogInfo);
        final ButtonInfo entity = dialogInfo.buttonInfo;
        if (!TextUtils.isEmpty(entity.func)) {
            bubble.setPositiveAction(Html.fromHtml(entity.name),
                    new BubbleActionListener(this, act, entity, extra));
        }
    }

    /**
     * Suspends the anti-addiction checks after clearing the current dialog. All four buttons go
     * through handleBannerButton, so an orderNo can start "face_detect" again. The primary and
     * secondary buttons pass the clicked dialog. The account and close controls pass this.dialog
     * as it is at click time.
     */
    public void showPopup(final FaceVerifyInfo faceVerifyInfo, final Map<String, Object> params) {
        final Activity activity = OperateSdk.getInstance().getCurrentActivity();
        if (!AppChecks.isActivityAlive(activity)) {
            return;
        }
        dismissCurrent();
        OperateSdk.getInstance().getAntiCheat().suspendChecks();
        FaceVerifyDialog faceVerifyDialog = new FaceVerifyDialog(activity, faceVerifyInfo,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handleBannerButton(AntiPopupManager.this, activity,
                                (FaceVerifyDialog) dialog,
                                null,
                                faceVerifyInfo.primaryButton,
                                params);
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handleBannerButton(AntiPopupManager.this, activity,
                                (FaceVerifyDialog) dialog,
                                null,
                                faceVerifyInfo.secondaryButton,
                                params);
                    }
                });
        faceVerifyDialog.setAccountListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBannerButton(AntiPopupManager.this, activity, dialog, null,
                        faceVerifyInfo.changeAccountButton, params);
            }
        });
        faceVerifyDialog.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBannerButton(AntiPopupManager.this, activity, dialog, null,
                        faceVerifyInfo.closeButton, params);
            }
        });
        faceVerifyDialog.setDoubtListener(
                new CustomerServiceClickListener(faceVerifyInfo, activity));
        dialog = faceVerifyDialog;
        // The listener is set before show, so it fires for this showing and hides the session
        // check for the FV trigger.
        dialog.setOnShowListener(new ShowReportListener());
        dialog.show();
    }

    /**
     * Mirrors showFloatDialog with a ManualCheckDialog built from an AlternatePopup.
     */
    public void showCardDialog(final AlternatePopup entity, final Map<String, Object> params,
                               final Dialog dialog) {
        final Activity act = OperateSdk.getInstance().getCurrentActivity();
        if (!AppChecks.isActivityAlive(act)) {
            return;
        }
        dismissCurrent();

        ManualCheckDialog checkDialog = new ManualCheckDialog(act, entity);

        checkDialog.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleButton(AntiPopupManager.this, act,
                        AntiPopupManager.this.dialog,
                        dialog, entity.closeButton, params);
            }
        });
        checkDialog.setAccountListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleButton(AntiPopupManager.this, act, AntiPopupManager.this.dialog,
                        dialog, entity.switchAccountButton, params);
            }
        });
        this.dialog = checkDialog;
        this.dialog.show();
    }

}
