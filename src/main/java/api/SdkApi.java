package api;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.widget.EditText;

import app.gamebox.ActionLauncher;
import app.operate.ActivityHelper;
import app.operate.ResourceUtils;
import app.operate.Result;
import app.operate.ResultCallback;
import app.protocol.EaDemoActions;
import app.protocol.ProtocolFlow;
import app.res.OperateConfig;
import app.recharge.RechargeManager;
import app.res.OperateErrorListener;
import app.res.Order;
import app.res.PaySdk;
import app.res.ResourceIds;
import cn.m4399.operate.R;
import cn.m4399.operate.account.AccountFlow;
import cn.m4399.operate.demo.MainActivity;
import cn.m4399.operate.demo.OnlineDemoCallback;
import cn.m4399.operate.extension.ics.ComplaintDialogs;
import cn.m4399.operate.main.bindphone.BindPhoneFragment;
import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.provider.UserModel;
import cn.m4399.operate.support.app.HtmlFragment;

import floatball.FabController;

import util.HashUtils;

import java.util.Map;

/**
 * The SDK's entry for the game: each call starts one of its jobs.
 */
public final class SdkApi {
    private SdkApi() {
    }

    /**
     * Keeps the config and shows the game protocol. The listener hears 0 when the player agreed
     * and 160001 when there is nothing to agree to; the game then starts the SDK through
     * PaySdk.startFlow.
     */
    public static void init(FragmentActivity activity, OperateConfig config, OperateErrorListener listener) {
        PaySdk.getInstance().setConfig(config);
        ProtocolFlow.showProtocol(activity, config, listener);
    }

    /**
     * Opens the security centre's bind-phone page, the player's by its state; the callback hears its
     * result when the page closes (0 bound, 1 cancelled).
     */
    public static void openSecurity(FragmentActivity activity, OnlineDemoCallback callback) {
        OperateSdk.getInstance().setDemoCallback(callback);
        HtmlFragment.builder().setFragmentClass(BindPhoneFragment.class)
                .setUrl("https://m.sdkapi.example/openapi/bind-phone.html?state=" + OperateSdk.getInstance().getUser().state)
                .showFullscreen(activity);
    }

    /**
     * Fetches the page or app that an enter-index code names; the listener hears 0 when it is
     * known (the demo then runs it) and 3 with the server's message when it is not.
     */
    public static void runCommand(String key, OperateErrorListener listener) {
        ActionLauncher.fetchActionConfig(key, listener);
    }

    public static Object getSdkVersion() {
        return OperateSdk.getSdkVersion();
    }

    /**
     * Opens the system settings, as the user center's settings action does.
     */
    public static void openSettings(FragmentActivity activity) {
        activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
    }

    /**
     * Stops what the SDK runs for the player in the background: the anti-addiction watch and its
     * dialogs; the float ball hides until the next login.
     */
    public static void closeSdk() {
        OperateSdk.getInstance().getAntiCheat().destroy();
        OperateSdk.getInstance().getSessionCheck().hideFor(FabController.FabTrigger.ACCOUNT_SWITCH);
    }

    /**
     * Shows the exit dialog; the callback hears true when the player quits.
     */
    public static void requestExit(FragmentActivity activity, PaySdk.SimpleCallback callback) {
        EaDemoActions.requestExit(activity, callback);
    }

    /**
     * Opens the user center on the config's entry page, as a tap on the float ball does. The
     * listener hears 3 when no user is logged in.
     */
    public static void openUserCenter(OperateErrorListener listener) {
        if (!OperateSdk.getInstance().isLogin()) {
            listener.onError(3, ResourceUtils.getString(ResourceIds.m4399_ope_user_invalid));
            return;
        }
        OperateSdk.getInstance().getSessionCheck()
                .showUserCenter(OperateSdk.getInstance().getConfig().assist.enterUrl);
    }

    /**
     * Opens the recharge page for an amount the player enters; the callback hears the payment's
     * result, as startPay gives it, with the player. An entry that is no amount is refused here.
     */
    public static void openRecharge(final FragmentActivity activity, final PaySdk.PayCallback callback) {
        final EditText amount = new EditText(activity);
        amount.setInputType(InputType.TYPE_CLASS_NUMBER);
        amount.setHint(R.string.m4399_ope_pay_amount_hint);
        new AlertDialog.Builder(activity)
                .setTitle(ResourceIds.m4399_ope_pay_action_4399)
                .setView(amount)
                .setNegativeButton(ResourceIds.m4399_action_cancel, null)
                .setPositiveButton(ResourceIds.m4399_action_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int money;
                        try {
                            money = Integer.parseInt(amount.getText().toString());
                        } catch (NumberFormatException e) {
                            ActivityHelper.showToastRes(ResourceIds.m4399_ope_pay_error_money_exceed_limit);
                            return;
                        }
                        PaySdk.startPay((MainActivity) activity, new Order(money, HashUtils.generateId()),
                                new PaySdk.ResultCallback() {
                                    @Override
                                    public void onResult(String message, boolean success, int code) {
                                        callback.onPayResult(success, code,
                                                OperateSdk.getInstance().getUser().toUser());
                                    }
                                });
                    }
                })
                .show();
    }

    /**
     * Loads the follow-up and tips of the last order; the listener hears 0 when both came. With
     * no order made yet it hears 5.
     */
    public static void queryStatus(FragmentActivity activity, OperateErrorListener listener) {
        if (RechargeManager.getInstance().getPayModel() == null) {
            listener.onError(5, ResourceUtils.getString(ResourceIds.m4399_ope_pay_status_failed_details_null));
            return;
        }
        RechargeManager.getInstance().checkOrderStatus(listener);
    }

    /**
     * Signs the player in: the stored session, else one-tap or the login page. The listener hears
     * 0 when the user is signed in, else the failure's code (18 when the player backed out); both
     * with the message.
     */
    public static void login(FragmentActivity activity, final OperateErrorListener listener) {
        AccountFlow.loginWithCallback(activity, 0, new ResultCallback<UserModel>() {
            @Override
            public void onResult(Result<UserModel> result) {
                listener.onError(result.getCode(), result.getMessage());
            }
        });
    }

    /**
     * Signs another account in, as the user centre's switch does; the listener hears as login's.
     */
    public static void switchAccount(FragmentActivity activity, final OperateErrorListener listener) {
        AccountFlow.loginWithCallback(activity, 22, new ResultCallback<UserModel>() {
            @Override
            public void onResult(Result<UserModel> result) {
                listener.onError(result.getCode(), result.getMessage());
            }
        });
    }

    /**
     * Signs the player out; the game hears it through the status listener.
     */
    public static void logout(FragmentActivity activity) {
        AccountFlow.logout(false);
    }

    /**
     * Reports a violation with the game's data (g_uid, g_content...): the complaint page opens
     * with it.
     */
    public static void submitData(FragmentActivity activity, Map<String, String> data) {
        ComplaintDialogs.showReportDialog(activity, data);
    }
}
