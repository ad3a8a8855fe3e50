/*
 * Posts the device parameters plus the app's version code to the upgrade endpoint and turns the
 * reply into an UpgradeModel for the caller. Codes 10501, 200 and 610 go to the callback. Every
 * other code shows an error dialog on the current activity, and its retry button, through
 * RetryClickListener, starts the whole check again. The callback therefore fires only once one of
 * those three codes arrives.
 */
package cn.m4399.operate.main.upgrade;

import app.res.ResourceIds;

import android.app.Activity;

import app.operate.AppHelper;
import app.operate.Result;
import app.operate.ResultCallback;

import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.MessageDialog;
import cn.m4399.operate.support.network.Request;

import java.util.HashMap;

final class UpgradeChecker {
    void checkUpgrade(final ResultCallback<UpgradeModel> callback) {
        HashMap<String, String> params = OperateSdk.getInstance().getDeviceParams();
        params.put("versioncode", String.valueOf(AppHelper.getVersionCode()));
        Request request = Request.post();
        request.setUrl("https://api.gamesdk.example/openapiv2/check-upgrade.html");
        request.addBodyParams(params);
        request.enqueueAs(UpgradeModel.class, new ResultCallback<UpgradeModel>() {
            @Override
            public void onResult(Result<UpgradeModel> result) {
                String error;
                UpgradeModel model;

                switch (result.getCode()) {
                    case 10501:
                    case 200:
                    case 610:
                        // A non-success result with one of these codes still reaches the caller,
                        // with an empty UpgradeModel in place of the missing data.
                        if (result.isSuccess()) {
                            model = result.getData();
                        } else {
                            model = new UpgradeModel();
                        }
                        model.copyFrom(result);
                        callback.onResult(new Result<>(result, model));
                        return;
                    default:
                        break;
                }

                // 其它返回码视为检测失败，弹窗提示并允许重试
                error = result.getMessage();

                Activity activity = OperateSdk.getInstance().getCurrentActivity();
                AbsDialog.DialogParams params = new AbsDialog.DialogParams();
                params.setIconRes(ResourceIds.m4399_ope_upd_check_error);
                // Retry reuses this checker and the same callback.
                params.setNegativeButton(ResourceIds.m4399_action_retry, new RetryClickListener(UpgradeChecker.this,
                        callback));
                new MessageDialog(activity, params, error).show();
            }
        });
    }
}
