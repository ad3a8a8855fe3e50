/*
 * Second half of the invisible preload. 100 ms after ShowPopupTask shows the dialog, and only
 * while the activity is alive, it dismisses the dialog and makes its window visible again for
 * later real showings. It then gives the ball's listener back to the controller, and any error is
 * swallowed.
 */
package floatball;

import android.view.View;

import app.operate.AppChecks;

final class HidePopupTask implements Runnable {

    final ShowPopupTask task;

    HidePopupTask(ShowPopupTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (AppChecks.isActivityAlive(FabController.getActivity())
                && task.controller.dialog != null) {
            try {
                // Dismiss the user center dialog
                task.controller.dialog.dismiss();
                task.controller.dialog.getWindow().getDecorView().setVisibility(View.VISIBLE);
                FabController.notifyPopupCancelled(task.controller);
            } catch (Throwable ignore) {
            }
        }
    }
}
