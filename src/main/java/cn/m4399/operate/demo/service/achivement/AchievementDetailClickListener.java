/*
 * Handles the two buttons of the role list page for one achievement. The return button goes back.
 * The add button reads the role id and server inputs, rejects a pair already listed in the
 * fragment's records, and asks the achievement service to initialize achievements for the new
 * pair. The listener reads and changes fields that AchievementDetailFragment.initViews sets up.
 */
package cn.m4399.operate.demo.service.achivement;

import android.text.TextUtils;
import android.view.View;

import app.facade.AchievementService;
import app.operate.ActivityHelper;
import app.operate.ResourceUtils;
import cn.m4399.operate.support.app.ProgressDialog2;
import user.User;

/** The click listener of achievement detail page. */
public final class AchievementDetailClickListener implements View.OnClickListener {
    /**
     * Picks the behaviour: STATE_NONE (0) goes back, and any other value (the add button passes 1)
     * runs the add flow.
     */
    public final int actionType;
    public final AchievementDetailFragment fragment;

    public AchievementDetailClickListener(AchievementDetailFragment fragment, int actionType) {
        super();
        this.actionType = actionType;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        switch (actionType) {
            case AchievementDetailFragment.STATE_NONE:
                AchievementDetailFragment.refresh(fragment);
                break;
            default:
                String roleId = fragment.roleIdInput.getText().toString();
                String server = fragment.serverInput.getText().toString();

                // An empty input sends nothing. The fragment's text watchers normally keep the add
                // button disabled in this state, and this check covers the click as well.
                if (TextUtils.isEmpty(roleId) || TextUtils.isEmpty(server)) {
                   return;
                }

                // Check whether roleId of server has been exited.
                boolean hasGot = false;
                // Linear scan over the rows already shown. A row matches only when both its
                // nickname equals the role id and its account equals the server.
                for (int index = 0; index < fragment.records.size(); index++) {
                    User detail = (User) fragment.records.get(index);
                    if (detail.getNickname().equals(roleId)
                            && detail.getAccount().equals(server)) {
                        hasGot = true;
                        break;
                    }
                }
                // A match shows a toast and stops before any request or loading dialog is created.
                if (hasGot) {
                    ActivityHelper.showToastText(
                            ResourceUtils.getString(R.string.m4399_msg_analagous_achieve_exist));
                    return;
                }

                // try to init achievement.
                // Action code 1 selects the add-a-role branch of ActionCallback, which appends the
                // row and clears both inputs on success.
                AchievementService.getInstance().initializeAchievements(
                        roleId,
                        server,
                        new ActionCallback(
                                fragment,
                                ProgressDialog2.show(
                                        fragment.getActivity(), R.string.m4399_msg_loading),
                                server,
                                roleId,
                                1));
                // The loading dialog is shown before the request and dismissed in ActionCallback.
                break;
        }
    }
}
