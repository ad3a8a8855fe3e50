/*
 * First half of the invisible preload posted by scheduleShowOnWifi. It replaces the controller's
 * dialog with a new user center built with the third argument true, shows it with an invisible
 * window, and schedules HidePopupTask 100 ms later to dismiss it.
 */
package floatball;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import cn.m4399.operate.extension.index.UserCenterDialog;
import cn.m4399.operate.provider.OperateSdk;

final class ShowPopupTask implements Runnable {

    final FabController controller;

    ShowPopupTask(FabController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        Activity activity = FabController.getActivity();

        String url = OperateSdk.getInstance().getConfig().assist.enterUrl;
        // If the orientation changed since the last check, this call itself schedules another
        // preload.
        boolean orientationChanged = controller.checkOrientationChanged();

        controller.dialog = new UserCenterDialog(activity, url, true, orientationChanged);

        // Show the dialog invisibly; it is dismissed again shortly after.
        try {
            controller.dialog.getWindow().getDecorView().setVisibility(View.INVISIBLE);
            controller.dialog.show();
        } catch (Throwable ignore) {
        }

        new Handler().postDelayed(new HidePopupTask(this), 100);
    }
}
