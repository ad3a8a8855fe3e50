/*
 * Chooses and shows the dialog for a parsed VerifyModel type. Types 2, 3 and 4 build dialogs from
 * the model's url, and type 4 also passes the ab id. Type 5 first reports a result made from the
 * model message, a false flag and 104, then shows a message dialog on the current activity whose
 * button runs ExitClickListener. Every other type, including 1, gets the SMS verify dialog.
 * Exceptions from show are caught and printed.
 */
package cn.m4399.operate.account.verify;

import android.app.Activity;

import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.MessageDialog;
import app.operate.Result;
import app.operate.ResultCallback;

public final class VerifyDialogFactory {

    public static void show(Activity activity, VerifyModel model, String userId, ResultCallback cb) {
        AbsDialog dialog;
        switch (model.type) {
            case 2:
                dialog = new BlockVerifyDialog(activity, model.url, cb);
                break;
            case 3:
                dialog = new ClickVerifyDialog(activity, model.url, cb);
                break;
            case 4:
                dialog = new SmVerifyDialog(activity, model.url, model.abId, cb);
                break;
            case 5:
                Result<ParamMap> rlt = new Result<>(model.message, false, 104);
                cb.onResult(rlt);

                Activity ai = OperateSdk.getInstance().getCurrentActivity();
                AbsDialog.DialogParams params = new AbsDialog.DialogParams();
                params.setMessage(model.content);
                params.setNegativeText(model.buttonName, new ExitClickListener(model));
                dialog = new MessageDialog(ai, params);
                break;
            default:
                dialog = new SmsVerifyDialog(activity, userId, cb);
                break;
        }
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
