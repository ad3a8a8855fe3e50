/*
 * Handles the upgrade check result, then continues to the maintenance and paid steps.
 */
package operate.init;

import android.app.Activity;
import android.content.DialogInterface;
import cn.m4399.operate.main.upgrade.UpgradeActions;
import cn.m4399.operate.main.upgrade.UpgradeModel;
import cn.m4399.operate.provider.ConfigModel;
import app.operate.Logger;
import app.operate.Result;
import app.operate.ResultCallback;

final class UpgradeCheckCallback implements ResultCallback<UpgradeModel> {
    final Activity activity;
    final ConfigModel config;

    UpgradeCheckCallback(Activity activity, ConfigModel config) {
        this.activity = activity;
        this.config = config;
    }

    @Override
    public void onResult(Result<UpgradeModel> result) {
        // Code 200 with isOk true shows the upgrade dialog and continues when it is dismissed.
        // Code 200 otherwise, 10501 and 610 continue at once. Any other code is only logged, so
        // the init chain stops here and PostInitCallback never runs.
        if (result.getCode() == 200) {
            if (result.getData().isOk()) {
                UpgradeActions.showDialog(
                        result.getData(),
                        new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                OperateInit.showMaintainOrPad(activity, config);
                            }
                        });
            } else {
                OperateInit.showMaintainOrPad(activity, config);
            }
        } else if (result.getCode() == 10501 || result.getCode() == 610) {
            OperateInit.showMaintainOrPad(activity, config);
        } else {
            Logger.debugFormat("Quick check upgrade failed: %s", result.getMessage());
        }
    }
}
