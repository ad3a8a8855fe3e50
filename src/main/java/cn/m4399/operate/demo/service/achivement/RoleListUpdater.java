/*
 * Appends a loaded list of roles to AchievementDetailFragment's records and refreshes its adapter.
 * onRecordsLoaded posts it to the UI thread.
 */
package cn.m4399.operate.demo.service.achivement;

import java.util.ArrayList;
import java.util.List;

public final class RoleListUpdater implements Runnable {
    public final AchievementDetailFragment fragment;
    public final List records;

    public RoleListUpdater(AchievementDetailFragment fragment, ArrayList records) {
        this.fragment = fragment;
        this.records = records;
    }

    @Override
    public void run() {
        // Appends rather than replaces, so rows already present in records stay.
        fragment.records.addAll(records);
        fragment.adapter.notifyDataSetChanged();
    }
}
