/*
 * Turns the "list" array of an achievement-list reply into GameDetail entries collected in
 * achievements. Each item is mapped field by field: the id into url, the hidden flag into enabled,
 * the target step into level, the rarity counts into stats, the name, and the user's progress into
 * extra. If "list" is absent, the current list, empty by default, is kept. isSuccess accepts only
 * code 200.
 */
package app.achievement;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import app.json.callback.JsonResultHandler;

import cn.m4399.operate.api.GameDetail;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AchievementListParser implements JsonResultHandler {
    public ArrayList achievements = new ArrayList<>();

    @Override
    public final void parse(JSONObject json) {
        JSONArray list = json.optJSONArray("list");
        if (list != null) {
            // A fresh list on each parse keeps a reused parser from adding entries on top of
            // earlier ones.
            this.achievements = new ArrayList<>();
            for (int i = 0; i < list.length(); i++) {
                GameDetail achievement = new GameDetail();
                try {
                    // An index whose lookup throws JSONException is skipped by the catch below,
                    // and the loop goes on with the next item.
                    JSONObject item = (JSONObject) list.get(i);
                    if (item != null) {
                        achievement.url = item.optString("achievement_id");
                        // Any nonzero is_hide sets enabled, so 1 gives true and a missing key (0)
                        // gives false.
                        achievement.enabled = item.optInt("is_hide") != 0;
                        achievement.level = item.optInt("target_step");
                        JSONObject rarity = item.optJSONObject("achievement_rarity");
                        // stats is always created, with zero counts when rarity is missing, while
                        // extra stays null when there is no user_achievement.
                        achievement.stats = new GameDetail.GameStats();
                        if (rarity != null) {
                            achievement.stats.played = rarity.optInt("count_completed");
                            achievement.stats.score = rarity.optInt("count_all");
                        }
                        achievement.name = item.optString("achievement_name");
                        JSONObject userAchievement = item.optJSONObject("user_achievement");
                        if (userAchievement != null) {
                            long completeTime = userAchievement.optLong("complete_time");
                            int step = userAchievement.optInt("step");
                            achievement.extra = new GameDetail.GameExtra();
                            // complete_time is in seconds; "0" means not completed yet
                            achievement.extra.title = completeTime != 0 ? new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.CHINA).format(new Date(completeTime * 1000)) : "0";
                            achievement.extra.subtitle = String.valueOf(step);
                        }
                        this.achievements.add(achievement);
                    }
                } catch (JSONException ignored) {
                }
            }
        }
    }

    @Override
    public final boolean isSuccess(int code, JSONObject jsonObject) {
        return code == 200;
    }
}
