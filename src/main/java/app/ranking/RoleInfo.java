/*
 * Holds one ranked role read from a JSON object; absent text fields become empty strings.
 */
package app.ranking;

import org.json.JSONObject;

public final class RoleInfo {

    public final int serverId;
    public final String roleId;
    public final String roleName;
    public final String roleAvatar;
    public float score;

    public RoleInfo(JSONObject object) {
        serverId = object.optInt("server_id");
        object.optString("uid");
        roleId = object.optString("role_id");
        roleName = object.optString("role_name");
        roleAvatar = object.optString("role_avatar");
        // score is read as text, so a missing or non-numeric value makes the constructor throw
        // NumberFormatException.
        score = Float.parseFloat(object.optString("score"));
    }
}
