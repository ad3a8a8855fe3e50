/*
 * Click handler for the banner's positive button. It routes the ButtonInfo through
 * handleBannerButton with no dialogs, then dismisses the manager's banner.
 */
package cn.m4399.operate.anti;

import android.app.Activity;
import android.view.View;

import java.util.HashMap;
import java.util.Map;
import ui.verify.ButtonInfo;

final class BubbleActionListener implements View.OnClickListener {
    final AntiPopupManager manager;
    final Map extra;

    final Activity act;

    final ButtonInfo entity;

    BubbleActionListener(AntiPopupManager manager, Activity act, ButtonInfo entity, HashMap extra) {
        this.manager = manager;
        this.act = act;
        this.entity = entity;
        this.extra = extra;
    }

    @Override
    public void onClick(View v) {
        AntiPopupManager.handleBannerButton(manager, act, null, null, entity, extra);
        // manager.bubble is read at click time, so if a newer banner has replaced this one, the
        // newer one is dismissed.
        manager.bubble.dismiss();
    }
}
