/*
 * Shows a verification web page in an HTML dialog and receives its outcome through a JavaScript
 * interface. A passing result from the page becomes parameters, including the ab id, and is
 * reported as success. Closing the dialog through dismiss reports a cancellation with code 3
 * instead.
 */
package cn.m4399.operate.account.verify;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import org.json.JSONException;
import org.json.JSONObject;

import app.nav.HtmlDialog;
import app.operate.ActivityHelper;
import app.operate.Logger;
import app.operate.Result;
import app.operate.ResultCallback;
import app.res.ResourceIds;
import cn.m4399.operate.support.app.AbsDialog;

public final class SmVerifyDialog extends HtmlDialog {
    private final String abId;
    protected final ResultCallback<ParamMap> callback;

    public SmVerifyDialog(final Activity ctx,
                          final String url,
                          final String abId,
                          final ResultCallback<ParamMap> callback) {
        super(ctx, url, 0, createParams());
        this.abId = abId;
        this.callback = callback;
    }

    private static AbsDialog.DialogParams createParams() {
        final AbsDialog.DialogParams params = new AbsDialog.DialogParams();
        params.setIconRes(ResourceIds.m4399_ope_verify_dialog_title);
        return params;
    }

    @Override
    public final void dismiss() {
        super.dismiss();

        // Each call to this override reports a cancellation, so the success path goes around it to
        // avoid a second result.
        callback.onResult(new Result<ParamMap>(3, ResourceIds.m4399_ope_verify_cancelled, false));
    }

    @Override
    protected final void initData() {
        super.initData();
        addJsInterface(new SmJsInterface());
    }

    private class SmJsInterface {
        /**
         * Type 2 tells this result apart from the type 0 sent by the block and click checks.
         */
        private static final String VERIFY_TYPE = "2";

        @JavascriptInterface
        public void onError(final String name, final String msg) {
            Logger.debugFormat("******> validate failed: %s, %s", name, msg);
            ActivityHelper.showToastText(msg);
        }

        @JavascriptInterface
        public void onSuccess(String condition) {
            try {
                final JSONObject result = new JSONObject(condition);
                // A parsed result whose pass field is false does nothing and leaves the dialog
                // open.
                if (result.optBoolean("pass")) {

                    final ParamMap param = new ParamMap();
                    param.put("rid", result.optString("rid"));
                    param.put("pass", String.valueOf(result.optBoolean("pass")));
                    param.put("ab_id", abId);
                    param.put("type", VERIFY_TYPE);

                    callback.onResult(new Result<>(Result.SUCCESS, param));
                    // The qualified super call skips this class's dismiss override, so no
                    // cancellation follows the success.
                    SmVerifyDialog.super.dismiss();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ActivityHelper.showToastRes(ResourceIds.m4399_network_error_parse);
            }
        }
    }
}
