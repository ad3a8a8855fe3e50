/*
 * Shows a translucent bubble near the top of the screen after a clip succeeds, using a raised card
 * layout with its own animation and theme. It closes itself after three seconds, or when the user
 * scrolls on it. Every dismissal asks RecordManager to start recording again unless its state is 2
 * or 6. initViews places the window, and initData sets the elevation, schedules the timeout and
 * builds the gesture detector that onTouchEvent feeds.
 */
package cn.m4399.operate.video.record.sus;

import util.StringUtils;

import app.cutout.CutoutHelper;
import app.operate.ResourceUtils;
import app.res.DimenRes;
import app.res.IdRes;
import app.res.LayoutIds;
import app.res.StyleIds;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.video.record.container.RecordManager;

final class ClipSuccessDialog extends AbsDialog {
    public static final int ZERO = 0;
    private GestureDetector gestureDetector;
    private boolean scrolled;

    ClipSuccessDialog(Activity activity, AbsDialog.DialogParams params) {
        super(activity, params.setMessageRes(LayoutIds.m4399_record_sus_bubble_clip_success)
                .setWidthRes(DimenRes.m4399_ope_record_dialog_width_big_elevation)
                .setAnimationRes(StyleIds.m4399_Operate_Anim_Record_ClipSuccess)
                .setThemeRes(StyleIds.m4399_Operate_Theme_Dialog_Translucent_ClipSuccess));
        // The owner activity is needed later, both for the status bar height and to restart
        // recording on dismiss.
        setOwnerActivity(activity);
    }

    @Override
    protected final void initViews() {
        applyWidth();

        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // In portrait on a device with a cutout, the bubble sits below the status bar. For
        // example, a status bar of 80 px with dpToPx(20f) of 60 gives y = 140; in every other case
        // y is just the 20 dp gap.
        int offsetY = (StringUtils.isPortrait() && CutoutHelper.getCutoutHeight() != 0
                ? CutoutHelper.getStatusBarHeight(getOwnerActivity()) + ResourceUtils.dpToPx(20f)
                : ResourceUtils.dpToPx(20f));
        lp.y = offsetY;
        window.setAttributes(lp);
        window.setGravity(Gravity.TOP);
    }

    @Override
    public final void dismiss() {
        int state = RecordManager.getInstance().getState();
        if (state != 2 && state != 6) {
            RecordManager.getInstance().startRecording(getOwnerActivity());
        }

        super.dismiss();
    }

    @Override
    protected final void initData() {
        findViewById(IdRes.m4399_record_clip_success_ll)
                .setElevation(ResourceUtils.dpToPx(4f));

        RecordManager.getInstance().postDelayed(new Runnable() {
            @Override
            public final void run() {
                // A scroll has already dismissed the dialog and set scrolled, so the timeout skips
                // a second dismiss and a second restart request.
                if (!scrolled) {
                    dismiss();
                }
            }
        }, 3000L);

        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                          float distanceY) {
                dismiss();
                scrolled = true;
                return true;
            }
        });
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Events go only to the detector, and returning false leaves them unconsumed by this
        // handler.
        gestureDetector.onTouchEvent(event);
        return false;
    }
}
