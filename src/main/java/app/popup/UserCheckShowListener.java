/*
 * Serves as the show listener of each face-verify popup. When the popup appears it registers a
 * user observer that, on a UserModel update, reports the user-invalid failure to the caller and
 * dismisses the popup. It also hides the session check's FV trigger while the popup is up.
 */
package app.popup;

import android.app.Dialog;
import android.content.DialogInterface;

import app.operate.Result;
import app.operate.ResultCallback;
import app.res.ResourceIds;
import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.provider.UserModel;
import floatball.FabController;

import java.util.Observable;
import java.util.Observer;

final class UserCheckShowListener implements DialogInterface.OnShowListener {
    final ResultCallback callback;

    UserCheckShowListener(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onShow(final DialogInterface dialog) {
        final Observer observer = new Observer() {
            @Override
            public final void update(Observable observable, Object data) {
                // Updates carrying other data are ignored.
                if (data instanceof UserModel) {
                    callback.onResult(new Result<>(3, ResourceIds.m4399_ope_user_invalid, false));
                    dialog.dismiss();
                }
            }
        };
        OperateSdk.getInstance().addUserObserver(observer);
        // The observer lives as long as the popup shows.
        ((Dialog) dialog).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public final void onDismiss(DialogInterface d) {
                OperateSdk.getInstance().removeUserObserver(observer);
            }
        });
        OperateSdk.getInstance().getSessionCheck().hideFor(FabController.FabTrigger.FV);
    }
}
