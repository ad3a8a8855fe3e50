/*
 * Handles a click on one exit-dialog row. It reports the event id from the third column of that
 * row's itemStyles entry, then launches the action parsed from the row's JSON. Example: itemIndex
 * 0, from type 1, reports event 30.
 */
package app.protocol;

import android.app.Activity;
import android.view.View;

import org.json.JSONObject;

import event.ClickEventTracker;
import app.gamebox.ActionLauncher;

final class QuitItemClickListener implements View.OnClickListener {
    final int itemIndex;
    final JSONObject itemJson;
    final Activity activity;

    QuitItemClickListener(int itemIndex, JSONObject itemJson, Activity activity) {
        this.itemIndex = itemIndex;
        this.itemJson = itemJson;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ClickEventTracker.reportEventId(QuitDialogs.itemStyles[itemIndex][2]);
        ActionLauncher.ActionConfig action = new ActionLauncher.ActionConfig();
        action.parse(itemJson);
        ActionLauncher.startAction(activity, action);
    }
}
