/*
 * Adapts the User rows of AchievementDetailFragment and turns button taps on a row into
 * achievement requests. onItemAction first requires the row's token to be an integer. When
 * verifySignature returns true, it submits an action through HashUtils. Otherwise it first
 * initializes achievements for the role through a DialogClickListener carrying the same arguments.
 * Each request gets an ActionCallback with code 0, which opens the personal page when the answer
 * arrives.
 */
package cn.m4399.operate.demo.service.achivement;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import achieve.HashUtils;
import app.facade.AchievementService;
import app.operate.ActivityHelper;
import app.operate.ResourceUtils;
import adapter.AccountAdapter;
import cn.m4399.operate.api.DataCallback;
import cn.m4399.operate.support.app.ProgressDialog2;
import dialog.DialogClickListener;
import user.User;

import java.util.List;

// List adapter of the roles added to one achievement.
final class DetailItemAdapter extends AccountAdapter {
    /**
     * ActionCallback reads this to reach the hosting activity.
     */
    final AchievementDetailFragment fragment;

    DetailItemAdapter(AchievementDetailFragment fragment, FragmentActivity ctx, List<User> details) {
        super(ctx, details);
        this.fragment = fragment;
    }

    @Override
    public void onItemAction(int actionView, User user) {
        // A token that is not an int, null or empty included, is reset to "0" when the add button
        // was tapped, so adding starts from 0. For the other buttons, the tap ends here with a
        // toast.
        try {
            Integer.parseInt(user.getToken());
        } catch (NumberFormatException ne) {
            if (actionView == R.id.m4399_bt_achieve_add) {
                user.setToken("0");
            } else {
                ActivityHelper.showToastText(
                        ResourceUtils.getString(R.string.m4399_msg_type_is_illegal));
                return;
            }
        }

        String roleId = user.getNickname();
        String server = user.getAccount();
        String achieveId = fragment.achievement.url;
        // Current value sent with the action: a token of "5" gives 5.
        int oldValue = TextUtils.isEmpty(user.getToken()) ? 0 : Integer.parseInt(user.getToken());

        if ((actionView == R.id.m4399_bt_achieve_increase
                || actionView == R.id.m4399_bt_achieve_increase_tv)
                && TextUtils.isEmpty(user.getToken())) {
            ActivityHelper.showToastText(ResourceUtils.getString(R.string.m4399_msg_achievement_current));
            return;
        }

        // The dialog is created only after the checks above pass, and ActionCallback dismisses it.
        ProgressDialog2 dialog =
                ProgressDialog2.show(fragment.getActivity(), R.string.m4399_msg_loading);
        ActionCallback callback = new ActionCallback(this, dialog, achieveId, user, 0);

        // Each button maps to an action type for submitAction: increase sends 1, increase_tv sends
        // 2 and add sends 3.
        if (AchievementService.getInstance().verifySignature(roleId, server)) {
            if (actionView == R.id.m4399_bt_achieve_increase) {
                HashUtils.submitAction(roleId, server, 1, achieveId, oldValue, callback);
            } else if (actionView == R.id.m4399_bt_achieve_increase_tv) {
                HashUtils.submitAction(roleId, server, 2, achieveId, oldValue, callback);
            } else if (actionView == R.id.m4399_bt_achieve_add) {
                HashUtils.submitAction(roleId, server, 3, achieveId, oldValue, callback);
            }

            return;
        }

        // Try to init a role.
        AchievementService.getInstance().initializeAchievements(roleId, server,
                new DialogClickListener(actionView, roleId, server, achieveId, oldValue, callback));
    }
}
