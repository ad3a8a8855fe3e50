/*
 * Turns a tap on a grid cell into selecting that achievement on the personal page.
 */
package cn.m4399.operate.demo.service.achivement;

import android.view.View;
import android.widget.AdapterView;

/** The click listener of achievement on personal detail page. */
final class PersonalItemClickListener implements AdapterView.OnItemClickListener {
    final AchievementPersonalFragment fragment;

    PersonalItemClickListener(AchievementPersonalFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The grid is notified first, and selectRole then posts the detail update for the tapped
        // position.
        fragment.adapter.notifyDataSetChanged();
        AchievementPersonalFragment.selectRole(fragment, position);
    }
}
