/*
 * Detects a display cutout by briefly showing an invisible fullscreen dialog that may draw into
 * the cutout, then reading its root window insets in a runnable posted to the decor view. The
 * result sets the shared hasDisplayCutout flag and, when requested, a height sent to the callback.
 * A shared AtomicBoolean lets the one-second fallback DismissTask close the dialog only if the
 * posted runnable never finished.
 */
package app.cutout;

import app.operate.Result;
import app.operate.ResultCallback;
import app.res.LayoutIds;
import app.res.StyleIds;
import util.StringUtils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import cn.m4399.operate.support.app.AbsDialog;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

@TargetApi(28)
final class CutoutMeasurer {
    /**
     * Shared with CutoutHelper.hasCutout. Each measurement that gets insets overwrites it, so it
     * can go back to false.
     */
    static boolean hasDisplayCutout = false;

    /**
     * With isOperate true the callback must be non-null; with false it is never called. Shows a
     * dialog, so it needs the UI thread.
     */
    final void measureCutout(final Activity activity, final ResultCallback<Integer> callback,
                             final boolean isOperate) {
        // Check cutout after dialog showing, callback in `callback`.
        AbsDialog.DialogParams dialogParams = new AbsDialog.DialogParams();
        dialogParams.setWidthRes(-1);
        dialogParams.setThemeRes(StyleIds.m4399_Operate_Theme_Dialog_Fullscreen);
        dialogParams.setMessageRes(LayoutIds.m4399_ope_support_dialog_confirm_message);
        final AbsDialog dialog = new NoopDialog(activity, dialogParams);

        // Set transparent for dialog background.
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        // Zero alpha keeps the probe dialog invisible while it is on screen.
        attributes.alpha = 0.0f;
        // Short-edges mode lets the window extend into the cutout so its insets describe it.
        attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        dialog.getWindow().setAttributes(attributes);
        dialog.show();

        final View decorView = dialog.getWindow().getDecorView();
        final AtomicBoolean finished = new AtomicBoolean(false);
        if (null != decorView) {
            // Read the window insets once the decor view has been laid out.
            decorView.post(new Runnable() {
                @Override
                public final void run() {
                    // Insets are available only once the view is attached, which is why this runs
                    // as a posted task.
                    final WindowInsets windowInsets = decorView.getRootWindowInsets();
                    // Null insets leave the flag as it was and send no callback, but the dialog is
                    // still dismissed.
                    if (null != windowInsets) {
                        hasDisplayCutout = null != windowInsets.getDisplayCutout();

                        if (isOperate) {
                            DisplayCutout cutout = windowInsets.getDisplayCutout();
                            if (null != cutout) {
                                List<Rect> safeCutouts = cutout.getBoundingRects();
                                boolean hasSafeArea = safeCutouts.size() > 0;
                                int cutoutHeight = 0;
                                if (hasSafeArea) {
                                    // Uses only the first bounding rect: its height in portrait,
                                    // its width otherwise. Example: rect (400, 0, 680, 80) in
                                    // portrait gives 80.
                                    cutoutHeight = StringUtils.isPortrait() ?
                                        safeCutouts.get(0).bottom - safeCutouts.get(0).top :
                                        safeCutouts.get(0).right - safeCutouts.get(0).left;
                                }
                                callback.onResult(new Result<>(Result.SUCCESS, cutoutHeight));
                            } else {
                                // A window without a cutout reports failure, and CutoutHelper's
                                // callback then keeps its old height.
                                callback.onResult(new Result<>(Result.FAILED, 0));
                            }
                        }
                    }
                    dialog.dismiss();
                    // Marks completion so the delayed DismissTask does not dismiss a second time.
                    finished.set(true);
                }
            });
        }
        // Dismiss the dialog by timer if failed to get the cutout info.
        (new Handler(Looper.getMainLooper())).postDelayed(
                new DismissTask(finished, dialog), 1000);
    }
}
