/*
 * Receives the achievement query result and dismisses the loading dialog. When the data is not
 * null, it replaces the fragment's achievements with it and refreshes the list adapter.
 */
package cn.m4399.operate.demo.service.achivement;

import android.app.Dialog;

import cn.m4399.operate.api.DataCallback;
import cn.m4399.operate.support.app.ProgressDialog2;

import java.util.List;

/** Updates the achievement list once it is loaded. */
final class AchievementListCallback implements DataCallback {
    final Dialog dialog;
    final AchievementFragment fragment;

    AchievementListCallback(AchievementFragment fragment, ProgressDialog2 dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onResult(int code, String msg, Object data) {
        // code and msg are ignored. Null data keeps the previous list, and non-null data must be a
        // List or the cast throws ClassCastException.
        List list = (List) data;
        dialog.dismiss();

        if (list != null) {
            fragment.achievements.clear();
            fragment.achievements.addAll(list);
            fragment.adapter.notifyDataSetChanged();
        }
    }
}
