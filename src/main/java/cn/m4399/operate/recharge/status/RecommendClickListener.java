/*
 * Click listener for the recommended-activity image. It parses the activity's enter data into an
 * action config, starts that action from the held activity, and then reports click event 111.
 */
package cn.m4399.operate.recharge.status;

import android.view.View;

import app.gamebox.ActionLauncher;
import event.ClickEventTracker;
import cn.m4399.operate.support.app.AbsActivity;

final class RecommendClickListener implements View.OnClickListener {
    final PayStatusInfo.ActivityInfo recommend;
    final AbsActivity activity;

    RecommendClickListener(PayStatusInfo.ActivityInfo recommend, AbsActivity activity) {
        this.recommend = recommend;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ActionLauncher.ActionConfig enterInfo = new ActionLauncher.ActionConfig();
        enterInfo.parse(recommend.enter);
        ActionLauncher.startAction(activity, enterInfo);
        ClickEventTracker.reportEventId(110 + 1);
    }
}
