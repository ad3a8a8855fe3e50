/*
 * A floating card that shows log text held in one static buffer shared by all instances, so
 * appended lines survive the card being recreated. Touches go to a gesture detector: a double tap
 * opens settings, and a vertical scroll shows or hides the card. Showing and hiding fade in and
 * out. On each window focus change the card refreshes its text and binds its four buttons to a
 * listener indexed 0 to 3. The static helpers clear the log or open the settings and inspect
 * screens.
 */
package cn.m4399.operate.demo.support;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import ui.card.RoundedCardView;

import cn.m4399.operate.demo.R;
import cn.m4399.operate.demo.menu.InspectActivity;
import cn.m4399.operate.demo.menu.SettingActivity;

import demo.ui.LogCardViewClickListener;

public class LogCardView extends RoundedCardView {

    public static final int INITIAL_STATE = 0;
    private static final StringBuffer logBuffer = new StringBuffer();

    private GestureDetector gestureDetector;

    public LogCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(false);
        setFocusableInTouchMode(false);
        setBackgroundResource(R.drawable.m4399_demo_bg_floating_window);
        gestureDetector = new GestureDetector(getContext(), new LogGestureListener(this));
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public final boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        // Returns false so touches pass on; the detector only watches the stream.
        return false;
    }

    @Override
    public final void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);

        // Children are looked up here rather than in the constructor, because children inflated
        // from layout are not yet added while it runs. Rebinding on later focus changes just
        // replaces the listeners.
        refreshLog();
        findViewById(R.id.m4399_demo_view_id_btn_clean).setOnClickListener(new LogCardViewClickListener(this, 0));
        findViewById(R.id.m4399_demo_view_id_btn_setting).setOnClickListener(new LogCardViewClickListener(this, 1));
        findViewById(R.id.m4399_demo_view_id_btn_inspect).setOnClickListener(new LogCardViewClickListener(this, 2));
        findViewById(R.id.m4399_demo_view_id_btn_close).setOnClickListener(new LogCardViewClickListener(this, 3));
    }

    public final void appendLog(String line) {
        // A newline goes only between entries, so the first line has none before it.
        if (logBuffer.length() != 0) {
            logBuffer.append("\n");
        }
        logBuffer.append(line);
        refreshLog();
    }

    @Override
    public final void setVisibility(int visibility) {
        // For GONE, the real visibility change waits until the fade-out ends, so the card stays
        // shown during the animation.
        if (visibility == GONE) {
            Animation a = AnimationUtils.loadAnimation(getContext(), R.anim.m4399_ext_fade_out);
            a.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    LogCardView.super.setVisibility(GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            this.startAnimation(a);
        } else if (visibility == VISIBLE) {
            super.setVisibility(VISIBLE);
            this.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.m4399_ext_fade_in));
        } else {
            super.setVisibility(visibility);
        }
    }

    /**
     * Empties the shared buffer, so every card loses its text, but only the given card is redrawn.
     */
    public static void clearLog(LogCardView view) {
        logBuffer.delete(0, logBuffer.length());
        view.refreshLog();
    }

    public static void openSettings(LogCardView view) {
        view.launchActivity(SettingActivity.class);
    }

    public static void openInspect(LogCardView view) {
        view.launchActivity(InspectActivity.class);
    }

    final void launchActivity(Class<? extends Activity> x) {
        Activity activity = (Activity) getContext();
        activity.startActivity(new Intent(activity, x));
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    private void refreshLog() {
        TextView tv = findViewById(R.id.m4399_demo_view_id_tv_log);
        if (tv != null) {
            tv.setText(logBuffer);
        }
    }
}
