/*
 * Sends list item clicks to one of two screens, picked by the type given at construction.
 */
package cn.m4399.operate.demo;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;

import cn.m4399.operate.demo.service.achivement.AchievementFragment;

public final class DemoItemClickListener implements AdapterView.OnItemClickListener {
    public final Fragment fragment;
    public final int type;

    public DemoItemClickListener(Fragment f, int t) {
        fragment = f;
        type = t;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Type 0 expects an OnlineDemoFragment and selects a level. Every other type expects an
        // AchievementFragment and opens the detail for the clicked position.
        switch (type) {
            case 0:
                OnlineDemoFragment.selectLevel((OnlineDemoFragment) fragment, position);
                break;
            default:
                AchievementFragment.openDetail((AchievementFragment) fragment, position);
                break;
        }
    }
}
