/*
 * Judges and reads the server's phone-check response: success needs HTTP 200, a code of 100 and a
 * result field, and parse records whether newer equals 1.
 */
package cn.m4399.operate.account.onekey.cu;

import app.domain.JsonRuleChecker;
import app.json.callback.JsonResultHandler;

import org.json.JSONObject;

public final class CuResponseParser implements JsonResultHandler {
    /**
     * True only when newer is 1; a missing field counts as 0.
     */
    boolean newer;

    @Override
    public boolean isSuccess(int code, JSONObject response) {
        if (code == 200) {
            JsonRuleChecker checker = new JsonRuleChecker();
            checker.addExpectedValue(100, "code");
            checker.addRequiredPath("result");
            return checker.validate(response);
        }

        return false;
    }

    @Override
    public void parse(JSONObject response) {
        newer = response.optInt("newer", 0) == 1;
    }
}
