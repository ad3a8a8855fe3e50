/*
 * Reads a ranking-list response: isSuccess checks the body with a rule checker, then parse appends
 * one Ranking per "list" entry to the public rankings list.
 */
package app.ranking;

import cn.m4399.operate.api.Ranking;

import app.domain.JsonRuleChecker;
import app.json.callback.JsonResultHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The rankings of the game, from a "list" response.
 */
public final class RankingCatalog implements JsonResultHandler {

    public List<Ranking> rankings = new ArrayList<>();

    @Override
    public final boolean isSuccess(int code, JSONObject object) {
        JsonRuleChecker checker = new JsonRuleChecker();
        checker.addExpectedValue(200, "code");
        checker.addOptionalPath("result");
        return checker.validate(object);
    }

    @Override
    public final void parse(JSONObject object) {
        JSONArray array = object.optJSONArray("list");
        // Without a "list" array nothing is added, and repeated parses append to earlier results.
        for (int i = 0; array != null && i < array.length(); i++) {
            rankings.add(new Ranking(array.optJSONObject(i)));
        }
    }
}
