/*
 * Handles the user-agreement step: AgreementInfo validates and parses the server's agreement JSON,
 * AgreementDialog shows it with up to two buttons, and each button's func string decides the
 * result given to the login callback. Accepting saves the protocol version, clears the need-agree
 * flag and uploads the acceptance. The agreed and retryCount fields track whether an upload failed
 * on connection and how many retries have been started. The dialog sets key_need_agree to true
 * when it is built, so the flag stays set until a button with func ok is accepted.
 */
package cn.m4399.operate.account;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import app.json.callback.JsonResultHandler;
import cn.m4399.operate.component.AlignTextView;
import cn.m4399.operate.component.JumpRouter;
import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.ActionDialog;
import cn.m4399.operate.support.component.MaxHeightScrollView;
import cn.m4399.operate.support.network.Request;
import cn.m4399.operate.support.network.Response;
import app.domain.JsonRuleChecker;
import app.operate.ActivityHelper;
import app.operate.AppChecks;
import app.operate.ResourceUtils;
import app.operate.Result;
import app.operate.ResultCallback;
import app.res.ColorRes;
import app.res.DimenRes;
import app.res.IdRes;
import app.res.LayoutIds;
import app.res.ResourceIds;
import app.store2.PrefStore;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AgreementManager {
    /**
     * Set to true after an upload fails with a connect error and to false after one succeeds;
     * retryUploadProtocol acts only while it is true.
     */
    private static boolean agreed = false;
    /**
     * Counts retries started by retryUploadProtocol, which caps them at 3; nothing in this class
     * resets it.
     */
    private static int retryCount = 0;

    /**
     * Posts the protocol version and the current uid along with the device parameters; a result
     * that is neither a success nor a connect error leaves both fields unchanged.
     */
    static void uploadProtocol(String protocolVersion) {
        HashMap deviceParams = OperateSdk.getInstance().getDeviceParams();
        deviceParams.put("protocol", protocolVersion);
        deviceParams.put("uid", OperateSdk.getInstance().getUser().uid);

        Request request = Request.post();
        request.setUrl("https://m.api.example/openapiv2/protocol-agree.html");
        request.addBodyParams(deviceParams);
        request.enqueue((ResultCallback<Response>) result -> {
            if (result.isSuccess()) {
                agreed = false;
            } else if (result.isConnectError()) {
                agreed = true;
                // A first failure does not chain on its own; once retryCount is above zero, each
                // connect error retries. For example, starting from 0: retry to 1, fail, retry to
                // 2, fail, retry to 3, fail, and the check at 3 stops the chain.
                if (retryCount > 0) {
                    retryUploadProtocol();
                }
            }
        });
    }

    static void retryUploadProtocol() {
        if (agreed && retryCount < 3) {
            // This resends the version saved under key_auth_agreement_protocol, not the current
            // config value, and the count rises right after the enqueue, before the result
            // arrives.
            uploadProtocol(PrefStore.getStringValue("key_auth_agreement_protocol", ""));
            retryCount++;
        }
    }

    /**
     * Built only through its private constructor; the first-button fields stay empty unless the
     * JSON holds at least two buttons.
     */
    final static class AgreementInfo implements JsonResultHandler {
        private String title;
        private String content;
        private String readLabel;
        private String firstButtonName = "";
        private String firstButtonFunc;
        private String secondButtonName = "";
        private String secondButtonFunc;

        private AgreementInfo() {
        }

        @Override
        public final boolean isSuccess(int code, JSONObject json) {
            // Validation needs code 200 and a result path; any other reply counts as a failure,
            // which AgreementCallback then maps by code.
            JsonRuleChecker checker = new JsonRuleChecker();
            checker.addExpectedValue(200, "code");
            checker.addRequiredPath("result");
            return checker.validate(json);
        }

        @Override
        public final void parse(JSONObject json) {
            JSONObject button;
            title = json.optString("title");
            content = json.optString("content");
            readLabel = json.optString("read");
            // With one button, only the second slot is filled, so a lone button becomes the
            // positive one; with two or more, the first two fill both slots and extra entries are
            // ignored; a missing or empty array leaves both names empty.
            JSONArray buttons = json.optJSONArray("buttons");
            if (buttons != null) {
                if (buttons.length() <= 1) {
                    if (buttons.length() > 0) {
                        button = buttons.optJSONObject(0);
                        this.secondButtonName = button.optString("name");
                        this.secondButtonFunc = button.optString("func");
                        return;
                    }
                    return;
                }
                button = buttons.optJSONObject(0);
                JSONObject secondButton = buttons.optJSONObject(1);
                this.firstButtonName = button.optString("name");
                this.firstButtonFunc = button.optString("func");
                this.secondButtonName = secondButton.optString("name");
                this.secondButtonFunc = secondButton.optString("func");
            }
        }
    }

    final static class AgreementDialog extends ActionDialog implements ResultCallback<String> {
        private final AgreementInfo info;

        /**
         * key_need_agree is stored as true as soon as the dialog is built, before it is shown.
         */
        AgreementDialog(Activity activity, AgreementInfo agreementInfo, ResultCallback callback) {
            super(activity, createParams(agreementInfo, callback));
            setOwnerActivity(activity);
            this.info = agreementInfo;
            PrefStore.saveBoolean("key_need_agree", true);
        }

        private static AbsDialog.DialogParams createParams(AgreementInfo info, ResultCallback callback) {
            AbsDialog.DialogParams params = new AbsDialog.DialogParams();
            params.setMessageRes(LayoutIds.m4399_ope_account_agreement_dialog);
            params.setWidthRes(DimenRes.m4399_dialog_width_medium);
            // Names are parsed as HTML and an empty name passes null as the label; each click
            // handler reads its func field at click time.
            params.setNegativeText(TextUtils.isEmpty(info.firstButtonName) ? null : Html.fromHtml(info.firstButtonName), (dialog, which) -> handleChoice(dialog, callback, info.firstButtonFunc));
            params.setPositiveText(TextUtils.isEmpty(info.secondButtonName) ? null : Html.fromHtml(info.secondButtonName),
                    (dialog, which) -> handleChoice(dialog, callback, info.secondButtonFunc));
            return params;
        }

        /**
         * Recognises cancel, ok and kill_process; any other func string does nothing and leaves
         * the dialog open.
         */
        static void handleChoice(DialogInterface dialog, ResultCallback callback, String func) {
            char c;
            // The hash code only narrows the choice and equals confirms it; a mismatch falls
            // through the later cases to the default value 65535.
            switch (func.hashCode()) {
                case -1367724422:
                    if (func.equals("cancel")) {
                        c = 0;
                        break;
                    }
                case 3548:
                    if (func.equals("ok")) {
                        c = 1;
                        break;
                    }
                case 1594147470:
                    if (func.equals("kill_process")) {
                        c = 2;
                        break;
                    }
                default:
                    c = 65535;
            }
            switch (c) {
                case 0:
                    dialog.dismiss();
                    // Cancel still saves the protocol version before reporting code 1 with the
                    // disagreement message, and key_need_agree stays true.
                    PrefStore.saveString("key_auth_agreement_protocol", OperateSdk.getInstance().getConfig().login.protocol);
                    callback.onResult(new Result<>(1, ResourceIds.m4399_ope_account_login_disagreement, false));
                    return;
                case 1:
                    // Without a network, ok only shows a toast and keeps the dialog open, so the
                    // user can tap again.
                    if (!AppChecks.isNetworkAvailable()) {
                        ActivityHelper.showToastRes(ResourceIds.m4399_ope_share_pic_down_error);
                        return;
                    }
                    dialog.dismiss();
                    // The version is saved before uploadProtocol so that a later retry, which
                    // reads it back from PrefStore, sends the same value.
                    PrefStore.saveString("key_auth_agreement_protocol", OperateSdk.getInstance().getConfig().login.protocol);
                    PrefStore.saveBoolean("key_need_agree", false);
                    OperateSdk.getInstance().resetAgreement();
                    uploadProtocol(OperateSdk.getInstance().getConfig().login.protocol);
                    // The callback hears success at once, without waiting for the upload's
                    // outcome.
                    callback.onResult(Result.SUCCESS);
                    return;
                case 2:
                    dialog.dismiss();
                    // Code 5 is the value that VerifyCallback and PolicyVerifyCallback answer by
                    // exiting the process.
                    callback.onResult(new Result<>(5, ResourceIds.m4399_ope_quit_game, false));
                    return;
                default:
                    return;
            }
        }

        @Override
        public void onResult(Result<String> result) {
            // Links tapped in any of the three text views arrive here with their target as data
            // and are routed through JumpRouter from the owner activity.
            JumpRouter.handleJumpUrl(getOwnerActivity(), result.getData());
        }

        @Override
        protected final void initData() {
            MaxHeightScrollView maxHeightScrollView = findViewById(IdRes.m4399_ope_id_msv_read);
            // Caps the read-label scroll area at 70 dp converted to pixels for the display
            // density; at density 2.0, for example, that is 140 px.
            maxHeightScrollView.setMaxHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70.0f, ResourceUtils.getResources().getDisplayMetrics()));
            AlignTextView alignTextView = findViewById(IdRes.m4399_ope_id_atv_title);
            AlignTextView alignTextView2 = findViewById(IdRes.m4399_ope_id_atv_content);
            AlignTextView alignTextView3 = findViewById(IdRes.m4399_ope_id_atv_read);
            alignTextView.setText(info.title, ColorRes.m4399_ope_color_333333, 4.5f, 16);
            alignTextView2.setText(info.content, ColorRes.m4399_ope_color_333333, 4.0f, 14);
            alignTextView3.setText(info.readLabel, ColorRes.m4399_ope_color_666666, 4.0f, 10);
            alignTextView.setLinkListener(this);
            alignTextView2.setLinkListener(this);
            alignTextView3.setLinkListener(this);
        }

        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            super.onWindowFocusChanged(hasFocus);
            // Every focus change, gained or lost, hides the placeholder and shows it again 500 ms
            // later through SetVisibleRunnable.
            View placeholder = findViewById(IdRes.m4399_ope_id_agreement_placeholder);
            placeholder.setVisibility(View.GONE);
            placeholder.postDelayed(new SetVisibleRunnable(placeholder), 500L);
        }
    }
}
