/*
 * Reads a role-list response: isSuccess demands 200 both as the HTTP status and in the body, then
 * parse appends one RoleInfo per "list" entry to roles.
 */
package app.ranking;

import app.json.callback.JsonResultHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The roles of one ranking, from a "list-role" response: HTTP 200 and list[].
 */
public final class ShowControlsTask implements JsonResultHandler {

    public ArrayList<RoleInfo> roles = new ArrayList<>();

    @Override
    public final boolean isSuccess(int code, JSONObject object) {
        // optInt gives 0 for a missing "code", so such a body fails.
        return code == 200 && object.optInt("code") == 200;
    }

    @Override
    public final void parse(JSONObject object) {
        JSONArray array = object.optJSONArray("list");
        for (int i = 0; array != null && i < array.length(); i++) {
            roles.add(new RoleInfo(array.optJSONObject(i)));
        }
    }
}
