/*
 * Parses ranking replies that carry a list of role scores for the around and range lookups, and
 * decides whether a reply counts as successful.
 */
package app.ranking;

import cn.m4399.operate.api.RoleScore;

import app.domain.JsonRuleChecker;
import app.json.callback.JsonResultHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class RankingListResponse implements JsonResultHandler {

    public ArrayList<RoleScore> roles = new ArrayList<>();

    @Override
    public final boolean isSuccess(int afId, JSONObject object) {
        // A reply counts as success when the checker, set to expect 200 under code with result
        // optional, accepts it.
        JsonRuleChecker checker = new JsonRuleChecker();
        checker.addExpectedValue(200, "code");
        checker.addOptionalPath("result");
        return checker.validate(object);
    }

    @Override
    public final void parse(JSONObject object) {
        JSONArray array = object.optJSONArray("list");

        // A missing or empty list leaves roles empty.
        if (array == null || array.length() <= 0) {
            return;
        }

        for (int i = 0; i < array.length(); i++) {
            roles.add(new RoleScore(array.optJSONObject(i)));
        }
    }
}
