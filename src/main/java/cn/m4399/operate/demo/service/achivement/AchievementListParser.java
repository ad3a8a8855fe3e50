/*
 * Checks and reads a JSON response that lists the roles set up for an achievement. isSuccess
 * requires a code of 200, with result as an optional path. parse turns each object in the list
 * array into a User built from role_id and server_id.
 */
package cn.m4399.operate.demo.service.achivement;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.domain.JsonRuleChecker;
import app.json.callback.JsonResultHandler;
import user.User;

public final class AchievementListParser implements JsonResultHandler {
    /**
     * Filled by parse and read by AchievementDetailFragment.onRecordsLoaded.
     */
    ArrayList roles;

    @Override
    public boolean isSuccess(int status, JSONObject json) {
        JsonRuleChecker checker = new JsonRuleChecker();
        checker.addExpectedValue(200, "code");
        checker.addOptionalPath("result");

        return checker.validate(json);
    }

    @Override
    public void parse(JSONObject json) {
        // A missing or non-array list yields an empty roles list, not null. Entries that are not
        // objects are skipped, and missing keys become empty strings through optString.
        JSONArray array = json.optJSONArray("list");
        roles = new ArrayList();

        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);

                if (object != null) {
                    User roleInfo =
                            new User(object.optString("role_id"),
                                    object.optString("server_id"));
                    roles.add(roleInfo);
                }
            }
        }
    }
}
