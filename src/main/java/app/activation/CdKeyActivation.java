/*
 * Runs the CD-key activation mode. start() succeeds at once when a stored activated flag is set.
 * Otherwise it re-verifies a previously saved key, or shows CdKeyDialog so the user can enter one.
 * verifyCdKey checks the key locally, then posts it with a timestamp and a signature, and every
 * outcome reaches the given callback as a Result. onCdKeySaved stores a verified key and reports
 * success, while launchReward opens the configured place for getting a key.
 */
package app.activation;

import android.app.Activity;

import app.operate.JsonMap;

import org.json.JSONObject;

import app.domain.JsonRuleChecker;
import app.gamebox.GameBoxLauncher;
import app.json.callback.JsonResultHandler;
import app.loader.TermsLoader;
import app.operate.ActivityHelper;
import app.operate.Logger;
import app.operate.Result;
import app.operate.ResultCallback;
import app.res.DimenRes;
import app.res.LayoutIds;
import app.res.ResourceIds;
import app.res.StyleIds;
import app.store2.PrefStore;
import util.HashUtils;

import cn.m4399.operate.provider.ConfigModel;
import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.network.Request;

public final class CdKeyActivation implements Activator {
    private final Activity activity;
    private ResultCallback<Void> callback;
    /**
     * Holds the input dialog so that showDialog does not stack a second one while it is showing.
     */
    private AbsDialog dialog;

    CdKeyActivation(Activity activity, ResultCallback<Void> callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * An empty or malformed key fails at once with a message resource and sends no request. Only a
     * key that passes isValidCdKey goes to the server.
     */
    static void verifyCdKey(CdKeyActivation activation, final String cdKey, final ResultCallback callback) {
        if (cdKey.length() > 0) {
            if (isValidCdKey(cdKey)) {
                // The time in milliseconds is both sent as a parameter and hashed into the
                // signature, so the two values must be the same string.
                String time = String.valueOf(System.currentTimeMillis());
                String sign = HashUtils.hash(
                        "YOUR_SIGN_KEY&cd_key=" + cdKey + "&time=" +
                                time);
                final Request post = Request.post();
                post.setUrl("https://api.example/openapi/cdkey-check.html");
                JsonMap<String, String> params =
                        OperateSdk.getInstance().getDeviceParams();
                params.put("cd_key", cdKey);
                params.put("time", time);
                params.put("sign", sign);
                post.addBodyParams(params);
                // CdKeyCheckCallback wraps the typed response result into a plain Result for the
                // caller.
                post.enqueueAs(CdKeyResponse.class, new CdKeyCheckCallback(callback));
            } else {
                callback
                        .onResult(new Result(0, ResourceIds.m4399_ea_activation_invalid, false));
            }
        } else {
            callback
                    .onResult(new Result(0, ResourceIds.m4399_ea_activation_empty, false));
        }
    }

    /**
     * The key is written only when it differs from the stored one, and then success is reported to
     * the current callback.
     */
    void onCdKeySaved(String cdKey) {
        String activatedCdKey =
                PrefStore.getStringValue("ea_activated_cdk", null);
        // CDK changed, store the new one.
        if (!cdKey.equals(activatedCdKey)) {
            PrefStore
                    .saveString("ea_activated_cdk", cdKey);
        }
        callback.onResult(Result.SUCCESS);
    }

    /**
     * Every open type sets the same trace id and HTML orientation. Types 1 and 3 open the game
     * detail, 2 opens the post given by activateGetCdkTid and activateGetCdkForumsId, 4 opens an
     * activity page, 5 opens a gift page, and any other value shows a toast. The event is tracked
     * in every branch.
     */
    void launchReward() {
        ConfigModel.DuJiaConfig config =
                OperateSdk.getInstance().getConfig().dujia;
        try {
            GameBoxLauncher launcher;
            switch (config.activateGetCdkOpenType) {
                case 1:
                case 3:
                    launcher = new GameBoxLauncher();
                    launcher.setTraceFromId(ResourceIds.m4399_ope_game_box_from_ea);
                    launcher.openGameDetailAction();
                    launcher.enableHtmlOrientation();
                    launcher.launchOnUiThread(activity);
                    app.util.HashUtils.trackEvent(
                            "dujia-cdkey-yxh");
                    break;
                case 2:
                    launcher = new GameBoxLauncher();
                    launcher.setTraceFromId(ResourceIds.m4399_ope_game_box_from_ea);
                    // parseInt throws NumberFormatException when the tid or forum id is not
                    // numeric, and the catch below turns that into an error toast.
                    launcher.openPostDetail("", Integer.parseInt(config
                                    .activateGetCdkTid),
                            Integer.parseInt(config.activateGetCdkForumsId));
                    launcher.enableHtmlOrientation();
                    launcher.launchOnUiThread(activity);
                    app.util.HashUtils.trackEvent(
                            "dujia-cdkey-yxh");
                    break;
                case 4:
                    launcher = new GameBoxLauncher();
                    launcher.setTraceFromId(ResourceIds.m4399_ope_game_box_from_ea);
                    launcher.openActivityDetail(config.activateGetCdkActivityId,
                            config.activateGetCdkActivityUrl);
                    launcher.enableHtmlOrientation();
                    launcher.launchOnUiThread(activity);
                    app.util.HashUtils.trackEvent(
                            "dujia-cdkey-yxh");
                    break;
                case 5:
                    launcher = new GameBoxLauncher();
                    launcher.setTraceFromId(ResourceIds.m4399_ope_game_box_from_ea);
                    launcher.openGiftDetail(config.activateGetCdkGiftId);
                    launcher.enableHtmlOrientation();
                    launcher.launchOnUiThread(activity);
                    app.util.HashUtils.trackEvent(
                            "dujia-cdkey-yxh");
                    break;
                default:
                    ActivityHelper
                            .showToastRes(ResourceIds.m4399_ea_activation_type_unknown);
                    app.util.HashUtils.trackEvent(
                            "dujia-cdkey-yxh");
                    break;
            }
        } catch (Exception e) {
            Logger.logErrorValue(e);
            ActivityHelper
                    .showToastRes(ResourceIds.m4399_ea_activation_launch_error);
        }
    }

    /**
     * A key needs at least 10 characters, and its last character must equal the first character of
     * the hash of all the characters before it. For an 11-character key, characters 0 to 9 are
     * hashed and the result is compared with character 10. A null key returns false.
     */
    public static boolean isValidCdKey(CharSequence cdk) {
        return cdk != null && cdk.length() >= 10 &&
                cdk.charAt(cdk.length() - 1) ==
                        HashUtils.hash(cdk.subSequence(0, cdk.length() - 1).toString())
                                .charAt(0);
    }

    void showDialog() {
        // A new dialog is built only when none exists or the previous one is no longer showing.
        if (this.dialog == null || !this.dialog.isShowing()) {
            AbsDialog.DialogParams params = new AbsDialog.DialogParams();
            params.setMessageRes(LayoutIds.m4399_ea_activation_dialog);
            params.setWidthRes(DimenRes.m4399_ope_dialog_width_304);
            params.setThemeRes(StyleIds.m4399_Theme_Dialog_Base);
            params.setCancelable(false);
            this.dialog = new CdKeyDialog(this, this.activity, params);
            this.dialog.show();
        }
    }

    @Override
    public void setCallback(ResultCallback<Void> callback) {
        this.callback = callback;
    }

    @Override
    public void start() {
        // Either the ea_activated flag or the key_cdkey flag in the ea_pref store counts as
        // activated, and both default to false.
        boolean activated =
                PrefStore
                        .getBooleanValue("ea_activated", false) ||
                        PrefStore.forName("ea_pref").getBoolean("key_cdkey",
                                false);
        if (activated) {
            callback.onResult(Result.SUCCESS);
        } else {
            String activatedCdKey =
                    PrefStore
                            .getStringValue("ea_activated_cdk", null);
            // A saved key is sent through TermsLoader to be verified again. If that fails,
            // CachedCdKeyVerifier shows the input dialog.
            if (activatedCdKey != null) {
                new TermsLoader(this.activity,
                        new CachedCdKeyVerifier(this, activatedCdKey),
                        (ResultCallback) new CachedCdKeyVerifier(this,
                                activatedCdKey)).refresh();
            } else {
                showDialog();
            }
        }
    }

    /**
     * Only the code field is checked: code 100 marks a valid key, and parse reads nothing.
     */
    static final class CdKeyResponse implements JsonResultHandler {
        private CdKeyResponse() {
        }

        @Override
        public boolean isSuccess(int cmd, JSONObject content) {
            JsonRuleChecker checker = new JsonRuleChecker();
            checker.addExpectedValue(100, "code");
            return checker.validate(content);
        }

        @Override
        public void parse(JSONObject content) {
        }
    }
}
