/*
 * Progress-style dialog that shows a TextPopup's content, dims the window by the popup's
 * transparency and shows the session-check floating button for the anti trigger. When the popup's
 * last value is non-zero, an ActiveTimeTracker runs a CountdownCallback that reports to the
 * caller's callback. cancelTimer stops it and is called both by that task and by the delayed
 * dismiss.
 */
package cn.m4399.operate.anti;

import android.app.Activity;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import app.operate.ResourceUtils;
import app.operate.ResultCallback;
import floatball.FabController;
import app.popup2.TextPopup;
import app.res.ColorRes;
import app.res.IdRes;
import util.HashUtils;
import cn.m4399.operate.provider.ActiveTimeTracker;
import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.support.app.ProgressDialog2;

/*
 * Anti-addiction popup dialog with an optional countdown.
 */
final class AntiAddictionDialog extends ProgressDialog2 {
    private final TextPopup config;
    private ActiveTimeTracker timer;
    private ActiveTimeTracker.AbsoluteConditionTask timerCallback;
    private ImageView cpbImageView;

    AntiAddictionDialog(Activity activity, TextPopup config, ResultCallback<Void> callback) {
        super(activity, config.content);
        this.config = config;

        if (null == timer && config.last != 0) {
            // Tick timer.
            timer = new ActiveTimeTracker(1);
            // The task is kept in timerCallback so cancelTimer can remove it later.
            timer.addTask(timerCallback = new CountdownCallback(this, config.last, callback));
            timer.start();
        }
    }

    /**
     * Does nothing unless both timer and task are set, and nulls them afterwards, so whichever of
     * the two callers comes second is a no-op.
     */
    static void cancelTimer(AntiAddictionDialog target) {
        if (target.timer != null && target.timerCallback != null) {
            target.timer.cancel();
            target.timer.removeTask(target.timerCallback);
            target.timer = null;
            target.timerCallback = null;
        }
    }

    @Override
    public final void dismiss() {
        // Dismissal and the timer cancel happen 800 ms later, so the countdown can still fire
        // within that delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public final void run() {
                AntiAddictionDialog.cancelTimer(AntiAddictionDialog.this);
                AntiAddictionDialog.super.dismiss();
            }
        }, 800);
    }

    @Override
    protected
    final void initData() {
        cpbImageView = (ImageView) findViewById(IdRes.m4399_id_iv_cpb);

        float alpha = config.transparency;
        Window window = getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        // Android dim amounts run from 0 for no dimming to 1 for full dimming.
        windowParams.dimAmount = alpha;
        window.setAttributes(windowParams);

        OperateSdk.getInstance()
                  .getSessionCheck()
                  .showFor(FabController.FabTrigger.ANTI);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // The session check sees every touch before the dialog's own handling.
        OperateSdk.getInstance().getSessionCheck().dispatchTouch(event);
        return super.onTouchEvent(event);
    }

    @Override
    public
    final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Always make sure the progress color is right.
        int color = ResourceUtils.getColor(ColorRes.m4399_color_progress);
        HashUtils.applyProgressDrawable(cpbImageView, color, 0);
    }

}
