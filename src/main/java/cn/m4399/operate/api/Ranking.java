/*
 * Ranking descriptor built from a server JSON object. Only the ranking ID, name and interval are
 * kept. Each is read with optString, so a missing key gives an empty string instead of an
 * exception.
 */
package cn.m4399.operate.api;

import org.json.JSONObject;

public final class Ranking {

    // 排行榜 ID
    public final String rankingId;

    // 排行榜名称
    public final String rankingName;

    // 排行榜周期
    public final String interval;

    public Ranking(JSONObject jObj) {
        rankingId = jObj.optString("ranking_id");
        rankingName = jObj.optString("ranking_name");
        jObj.optString("game_key");
        interval = jObj.optString("interval");
        jObj.optString("strategy");
        jObj.optString("order");
        jObj.optString("version");
        jObj.optString("maintain");
        jObj.optString("expired_at");
        jObj.optString("activated_at");
    }
}
