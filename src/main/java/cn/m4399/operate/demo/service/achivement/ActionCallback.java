/*
 * Handles the answer to the two role requests of the achievement pages and routes on actionCode.
 * Code 0 comes from DetailItemAdapter, which passes itself as owner and the User as payload; that
 * path opens the personal page for the role and achievement. Any other code comes from
 * AchievementDetailClickListener with the detail fragment as owner, and on success adds a row to
 * its records. Both paths dismiss the dialog first. owner and payload are cast according to the
 * code, so a mismatched code throws ClassCastException.
 */
package cn.m4399.operate.demo.service.achivement;

import android.app.Dialog;
import android.os.Bundle;

import cn.m4399.operate.api.DataCallback;
import cn.m4399.operate.support.app.AbsActivity;
import cn.m4399.operate.support.app.AbsFragment;
import cn.m4399.operate.support.app.ProgressDialog2;

import app.operate.ActivityHelper;
import app.operate.ResourceUtils;
import user.User;

import java.io.Serializable;

public final class ActionCallback implements DataCallback {
    public final int actionCode;
    /**
     * Untyped so one class serves both callers. Its real type depends on actionCode.
     */
    public final Object owner;
    public final Dialog dialog;
    public final Serializable payload;
    /**
     * In the add path, AchievementDetailClickListener passes the server input in this slot and the
     * role id as payload.
     */
    public final String achieveId;

    // actionCode: 0 - item action on a role, 1 - add a role.
    public ActionCallback(Object owner, ProgressDialog2 dialog, String achieveId,
                                 Serializable payload, int actionCode) {
        super();
        this.actionCode = actionCode;
        this.owner = owner;
        this.dialog = dialog;
        this.achieveId = achieveId;
        this.payload = payload;
    }

    @Override
    public void onResult(int code, String result, Object data) {
        switch (actionCode) {
            case 0: {
                DetailItemAdapter adapter = (DetailItemAdapter) owner;
                User user = (User) payload;
                dialog.dismiss();
                // Both 200 and 0 count as success. Any other code toasts the message that was
                // passed in.
                if (code != 200 && code != 0) {
                    ActivityHelper.showToastText(result);
                }

                // The personal page is opened even when the request failed.
                Bundle bundle = new Bundle();
                bundle.putString("AchievementPersonalFragment.key_achieve_id", achieveId);
                bundle.putSerializable("AchievementPersonalFragment.key_role_info", user);

                // getActivity is null once the fragment is detached, and then no page is opened.
                AbsActivity activity = (AbsActivity) adapter.fragment.getActivity();
                if (activity != null) {
                    activity.addFragment(
                            AbsFragment.createFragment(AchievementPersonalFragment.class, bundle));
                }
                break;
            }
            default: {
                AchievementDetailFragment fragment = (AchievementDetailFragment) owner;
                String roleId = (String) payload;
                dialog.dismiss();
                // Failure shows a fixed resource string instead of the passed message and leaves
                // both inputs as typed.
                if (code != 200 && code != 0) {
                    ActivityHelper.showToastText(ResourceUtils.getString(2131689869));
                } else {
                    // The new row is built from the achieveId slot and then the payload, in that
                    // order.
                    fragment.records.add(new User(achieveId, roleId));
                    fragment.adapter.notifyDataSetChanged();
                    fragment.roleIdInput.setText("");
                    fragment.serverInput.setText("");
                }
                break;
            }
        }
    }
}
