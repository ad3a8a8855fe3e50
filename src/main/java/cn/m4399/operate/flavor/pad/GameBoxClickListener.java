/*
 * Handles a tap on the game box step by starting the game box download. It passes update mode when
 * refreshStatus has set the row's action text to the upgrade label, which means a lower version is
 * installed.
 */
package cn.m4399.operate.flavor.pad;

import app.gamebox.GameBoxManager;
import app.res.ResourceIds;

import android.app.Activity;
import android.view.View;

final class GameBoxClickListener implements View.OnClickListener {
    final CheckFragment fragment;

    GameBoxClickListener(CheckFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Activity activity = fragment.getActivity();
        boolean isUpdate = CheckFragment.flowItems[1][2] == ResourceIds.m4399_pad_upgrade_now;
        GameBoxManager.startDownloadWithTrace(activity, isUpdate, ResourceIds.m4399_ope_game_box_from_pad);
    }
}
