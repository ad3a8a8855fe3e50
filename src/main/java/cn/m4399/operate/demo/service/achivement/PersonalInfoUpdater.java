/*
 * Fills the personal page's detail block from the GameDetail at one grid position, and is run on
 * the UI thread via AchievementPersonalFragment.selectRole. It records the position as
 * selectedIndex, substitutes zeros when the entry has no extra, and derives the completion
 * percentage from the entry's stats. The position must lie inside roles.
 */
package cn.m4399.operate.demo.service.achivement;

import android.view.View;

import cn.m4399.operate.api.GameDetail;

import java.text.NumberFormat;

final class PersonalInfoUpdater implements Runnable {
    final AchievementPersonalFragment fragment;
    final int position;

    PersonalInfoUpdater(AchievementPersonalFragment fragment, int position) {
        super();
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void run() {
        // Written first, so the grid adapter marks this cell on its next redraw.
        fragment.selectedIndex = position;
        GameDetail detail = (GameDetail) fragment.roles.get(position);
        GameDetail.GameExtra extra = detail.extra;
        if (extra == null) {
            // No user_achievement in the answer: the role has no progress on it yet.
            extra = new GameDetail.GameExtra();
            extra.title = "0";
            extra.subtitle = "0";
        }
        GameDetail.GameStats stats = detail.stats;

        fragment.titleView.setText(detail.name);
        fragment.descriptionView.setText(detail.url);
        fragment.scoreView.setText(String.valueOf(detail.level));
        fragment.statusView.setText(fragment.getString(
                detail.enabled ? R.string.m4399_created : R.string.m4399_creating));
        // An extra title of "0", including the substitute, shows the creating string. Any other
        // title shows created.
        fragment.rateView.setText(fragment.getString(
                extra.title.equals("0") ? R.string.m4399_creating : R.string.m4399_created));
        // The progress row is visible only while the entry is not enabled.
        fragment.progressRow.setVisibility(detail.enabled ? View.GONE : View.VISIBLE);
        fragment.stateView.setText(fragment.getString(
                detail.enabled ? R.string.m4399_created : R.string.m4399_creating));
        // The role's nickname holds its role id and its account the server, as in DetailItemAdapter.
        fragment.roleNameView.setText(fragment.roleInfo.getNickname());
        fragment.serverNameView.setText(fragment.roleInfo.getAccount());
        fragment.valueView.setText(extra.title);
        fragment.extraView.setText(extra.subtitle);

        // The percentage is played over score times 100, with up to two decimals in the default
        // locale: 1 of 3 gives 33.33. A score of 0 leaves the text empty instead of dividing by
        // zero.
        int totalCount = stats.score;
        int receivedCount = stats.played;
        String percent;
        if (totalCount != 0) {
            NumberFormat format = NumberFormat.getInstance();
            format.setMaximumFractionDigits(2);
            percent = format.format((float) receivedCount / (float) totalCount * 100);
        } else {
            percent = "";
        }
        // The count line shows the played number alone.
        fragment.countView.setText(
                fragment.getString(R.string.m4399_personal_total, String.valueOf(receivedCount)));
        fragment.percentView.setText(
                fragment.getString(R.string.m4399_personal_achieve_progress_ratio, percent));
    }
}
