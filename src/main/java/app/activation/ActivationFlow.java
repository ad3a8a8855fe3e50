/*
 * Runs the server-checked activation mode: start() loads a CheckResult through FaceLoader, and
 * handleCheck routes it to one of three outcomes. A disallowed result shows InterceptDialog. An
 * allowed result that needs a check, when no skip condition holds, shows CheckWaitDialog with a
 * button that opens the game box. Any other result reports activation through activated() and
 * completes with success. complete() fires the callback and, only on success, dismisses any
 * showing dialog. The dialog fields let repeated checks reuse a showing dialog instead of stacking
 * another.
 */
package app.activation;

import android.app.Activity;

import app.domain.JsonRuleChecker;
import app.json.callback.JsonResultHandler;
import app.loader.FaceLoader;
import app.loader.TermsLoader;
import app.operate.AppChecks;
import app.operate.Result;
import app.operate.ResultCallback;
import app.res.DimenRes;
import app.res.LayoutIds;
import app.res.StyleIds;

import cn.m4399.operate.provider.ConfigModel;
import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.support.app.AbsDialog;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ActivationFlow implements Activator {
    final Activity activity;
    private ResultCallback<Void> callback;
    private AbsDialog checkDialog;
    private AbsDialog interceptDialog;

    ActivationFlow(Activity activity, ResultCallback<Void> callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * Activation can be skipped when the main app is installed, or when the config's
     * activateKbSwitch is on and the package com.xmcy.hykb is installed. Because && binds tighter
     * than ||, the switch gates only the second check.
     */
    static boolean canSkipActivation() {
        return AppChecks.isMainAppInstalled() ||
                OperateSdk.getInstance().getConfig().dujia.activateKbSwitch &&
                AppChecks.isPackageInstalled("com.xmcy.hykb");
    }

    static void handleCheck(ActivationFlow activationFlow, CheckResult result) {
        if (!result.isAllowed()) {
            // 不允许激活时弹出拦截框
            AbsDialog.DialogParams params = new AbsDialog.DialogParams();
            params.setMessageRes(LayoutIds.m4399_ea_activation_intercept_dialog);
            params.setWidthRes(DimenRes.m4399_dialog_width_304);
            params.setCancelable(false);
            // A new intercept dialog is built only when none is showing. A countdown re-check can
            // reach this line while the earlier dialog is still open, and in that case the showing
            // dialog is kept as it is.
            if (activationFlow.interceptDialog == null || !activationFlow.interceptDialog.isShowing()) {
                activationFlow.interceptDialog = new InterceptDialog(activationFlow, activationFlow.activity, params, result);
                activationFlow.interceptDialog.show();
            }
            // Returning here keeps a disallowed result from ever reaching the activation branches
            // below.
            return;
        }
        // When need_check is set and no skip condition holds, the wait dialog holds the flow until
        // CheckWaitDialog sees a skip condition on a resume. In every other allowed case,
        // activation completes at once.
        if (result.isNeedCheck() && !canSkipActivation()) {
            ConfigModel.DuJiaConfig dujiaConfig = OperateSdk.getInstance().getConfig().dujia;
            AbsDialog.DialogParams params = new AbsDialog.DialogParams();
            params.setMessage(dujiaConfig.activatePopupTitle);
            params.setWidthRes(DimenRes.m4399_ope_dialog_width_304);
            params.setThemeRes(StyleIds.m4399_Theme_Dialog_Base);
            params.setCancelable(false);
            // The negative button opens the game box through GameBoxOpener, using the flow's
            // activity.
            params.setNegativeText(dujiaConfig.activatePopupBtnText, new GameBoxOpener(activationFlow));
            if (activationFlow.checkDialog == null || !activationFlow.checkDialog.isShowing()) {
                activationFlow.checkDialog = new CheckWaitDialog(activationFlow, activationFlow.activity, params);
                activationFlow.checkDialog.show();
            }
        } else {
            activated(activationFlow);
        }
    }

    static void activated(ActivationFlow activationFlow) {
        Activity activity = activationFlow.activity;
        // Two separate ActivatedReporter instances serve as source and callback. The report's
        // result is dropped, and success is reported right after the refresh without waiting for
        // the report.
        new TermsLoader(activity, new ActivatedReporter(), (ResultCallback)new ActivatedReporter()).refresh();
        activationFlow.complete(true);
    }

    /**
     * The callback fires before any dismissal. On failure, a showing dialog stays open;
     * InterceptDialog's close button dismisses itself before calling this.
     */
    void complete(boolean success) {
        this.callback.onResult(success ? Result.SUCCESS : Result.FAILED);

        if (this.checkDialog != null && this.checkDialog.isShowing() && success) {
            this.checkDialog.dismiss();
        }
        if (this.interceptDialog != null && this.interceptDialog.isShowing() && success) {
            this.interceptDialog.dismiss();
        }
    }

    /**
     * ActivationLauncher uses this to swap in the newest caller's callback when launch is called
     * again while this flow is still pending.
     */
    @Override
    public void setCallback(ResultCallback<Void> callback) {
        this.callback = callback;
    }

    @Override
    public void start() {
        // Each check response is forwarded to handleCheck with this flow as the owner.
        ResultCallback<CheckResult> checkResultCallback = new ResultCallback<CheckResult>() {
            @Override
            public void onResult(Result<CheckResult> result) {
                final CheckResult checkResult = result.getData();
                handleCheck(ActivationFlow.this, checkResult);
            }
        };

        // start() can run more than once, because InterceptDialog calls it again when its
        // countdown ends.
        new FaceLoader(this.activity, new CheckRequest(), checkResultCallback).refresh();
    }

    /**
     * Holds the parsed check response. Fields the server omits stay at their defaults, which are
     * false or null.
     */
    static final class CheckResult implements JsonResultHandler {
        private boolean allowed;
        private String content;
        private JSONObject enterConfig;
        private String buttonName;
        private boolean needCheck;
        /**
         * The field is boxed so that null can mean no countdown was sent, as distinct from a
         * countdown of zero.
         */
        private Long countdown;

        private CheckResult() {
        }

        public JSONObject getEnterConfig() {
            return this.enterConfig;
        }

        public String getButtonName() {
            return this.buttonName;
        }

        public String getContent() {
            return this.content;
        }

        public Long getCountdown() {
            return this.countdown;
        }

        public boolean isAllowed() {
            return this.allowed;
        }

        public boolean isNeedCheck() {
            return this.needCheck;
        }

        @Override
        public boolean isSuccess(int cmd, JSONObject content) {
            JsonRuleChecker checker = new JsonRuleChecker();
            // A response counts as successful only when its code field equals 200.
            checker.addExpectedValue(200, "code");
            return checker.validate(content);
        }

        @Override
        public void parse(JSONObject response) {
            this.allowed = response.optBoolean("allow", false);
            this.needCheck = response.optBoolean("need_check", false);
            // Using opt() with an instanceof test skips a config value that is missing or is not
            // an object. In that case content, buttonName and enterConfig stay null.
            Object config = response.opt("config");
            if (config instanceof JSONObject) {
                JSONObject configJson = (JSONObject)config;
                JSONArray buttonArray = configJson.optJSONArray("buttons");
                if (buttonArray != null) {
                    // Only the first button is read. An empty array yields null here and leaves
                    // the button fields unset.
                    JSONObject buttonJson = buttonArray.optJSONObject(0);
                    if (buttonJson != null) {
                        // With org.json, optString returns an empty string rather than null when
                        // name is missing.
                        this.buttonName = buttonJson.optString("name");
                        buttonJson.optString("func");
                        this.enterConfig = buttonJson.optJSONObject("enter");
                    }
                }
                this.content = configJson.optString("content");
            }
            // The has() guard keeps a missing countdown as null; optLong alone would return 0. The
            // value later becomes InterceptDialog's re-check delay.
            if (response.has("countdown")) {
                this.countdown = response.optLong("countdown");
            }
        }
    }
}
