/*
 * Builds a message dialog from a LoginNotice. The notice's title is set as the params' message and
 * its content is passed as the dialog body. Up to two of the notice's buttons become the dialog's
 * negative and positive buttons, and each one reports through the same callback.
 */
package cn.m4399.operate.account;

import android.app.Activity;
import android.content.DialogInterface;

import app.operate.Result;
import app.operate.ResultCallback;
import app.res.ResourceIds;
import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.MessageDialog;

import org.json.JSONObject;

/**
 * Shows a login notice. Its buttons answer: "ok" SUCCESS, "kill_process" code 5 (quit), any other
 * code 24 (the login stops).
 */
final class LoginNoticeDialog extends MessageDialog {

    LoginNoticeDialog(Activity activity, LoginNotice notice, ResultCallback<Void> callback) {
        // The params must be fully built before the super constructor runs, which is why
        // createParams is a static helper.
        super(activity, createParams(notice, callback), notice.content);
    }

    private static AbsDialog.DialogParams createParams(LoginNotice notice, final ResultCallback<Void> callback) {
        AbsDialog.DialogParams params = new AbsDialog.DialogParams();
        params.setMessage(notice.title);
        // The first button is the negative one and the last the positive one, as the agreement
        // dialog places them.
        for (int i = 0; i < notice.buttons.length() && i < 2; i++) {
            final JSONObject button = notice.buttons.optJSONObject(i);
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The dialog is dismissed before the callback runs, so it is gone whatever the
                    // callback starts next.
                    dialog.dismiss();
                    // A button without "func" yields an empty string and so falls through to code
                    // 24.
                    String func = button.optString("func");
                    callback.onResult("ok".equals(func) ? Result.SUCCESS
                            : "kill_process".equals(func) ? new Result<Void>(5, ResourceIds.m4399_ope_quit_game, false)
                            : new Result<Void>(24, ResourceIds.m4399_ope_account_login_user_cancelled, false));
                }
            };
            // With one button, index 0 is the last index and the button becomes positive. With two
            // buttons, index 0 is negative and index 1 is positive.
            if (i == notice.buttons.length() - 1) {
                params.setPositiveText(button.optString("name"), listener);
            } else {
                params.setNegativeText(button.optString("name"), listener);
            }
        }
        return params;
    }
}
