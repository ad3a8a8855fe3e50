/*
 * Parses one achievement's JSON reply into two optional results, the overall rarity counts and the
 * current user's progress on it. parse fills rarity or userAchievement only when the matching
 * sub-object is present, so either can stay null and callers must check before reading. isSuccess
 * accepts only code 200.
 */
package app.achievement;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.json.callback.JsonResultHandler;

import cn.m4399.operate.api.GameDetail;

import org.json.JSONObject;

public final class AchievementDetailParser implements JsonResultHandler {
    public GameDetail.GameStats rarity;
    public GameDetail.GameExtra userAchievement;

    @Override
    public final void parse(JSONObject jsonObject) {
        JSONObject rarityJson = jsonObject.optJSONObject("achievement_rarity");
        if (rarityJson != null) {
            this.rarity = new GameDetail.GameStats();
            // count_all is stored in score and count_completed in played; optInt gives 0 for a
            // missing key.
            this.rarity.score = rarityJson.optInt("count_all");
            this.rarity.played = rarityJson.optInt("count_completed");
        }
        JSONObject userAchievementJson = jsonObject.optJSONObject("user_achievement");
        if (userAchievementJson != null) {
            this.userAchievement = new GameDetail.GameExtra();
            long completeTime = userAchievementJson.optLong("complete_time");
            int step = userAchievementJson.optInt("step");
            // complete_time is in seconds; "0" means not completed yet
            this.userAchievement.title = completeTime != 0 ? new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.CHINA).format(new Date(completeTime * 1000)) : "0";
            // The step count is kept as text, so step 3 becomes "3".
            this.userAchievement.subtitle = String.valueOf(step);
        }
    }

    @Override
    public final boolean isSuccess(int code, JSONObject jsonObject) {
        return code == 200;
    }
}
