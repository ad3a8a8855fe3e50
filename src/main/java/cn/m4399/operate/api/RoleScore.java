/*
 * Role ranking entry parsed from a JSON object. It keeps the role ID and rank as strings and the
 * score as a float.
 */
package cn.m4399.operate.api;

import org.json.JSONObject;

public final class RoleScore {

    // 角色 ID
    public final String roleId;

    // 角色排名
    public final String rank;

    // 角色积分
    public final float score;

    public RoleScore(JSONObject jsonObject) {
        jsonObject.optString("role_avatar");
        roleId = jsonObject.optString("role_id");
        jsonObject.optString("role_name");
        rank = jsonObject.optString("rank");
        // The score arrives as text. For example, "12.5" parses to 12.5f. A missing score becomes
        // "", which makes parseFloat throw NumberFormatException.
        score = Float.parseFloat(jsonObject.optString("score"));
    }

}
