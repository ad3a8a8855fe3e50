/*
 * Holds the agreement prompt's texts and button actions for AgreementDialog. isSuccess accepts a
 * response only when its code is 200, with an optional result path. parse then fills the fields
 * from title, content, read and the btn_ok and btn_cancel objects.
 */
package cn.m4399.operate.account;

import app.json.callback.JsonResultHandler;
import app.domain.JsonRuleChecker;

import org.json.JSONObject;

final class AgreementInfo implements JsonResultHandler {
    String content;
    String cancelFunc;
    String cancelName;
    String okFunc;
    String okName;
    String title;
    String readText;

    @Override
    public boolean isSuccess(int statusCode, JSONObject resp) {
        JsonRuleChecker checker = new JsonRuleChecker();
        checker.addExpectedValue(200, "code");
        checker.addOptionalPath("result");
        return checker.validate(resp);
    }

    @Override
    public void parse(JSONObject root) {
        title = root.optString("title");
        content = root.optString("content");
        root.optString("tips");
        readText = root.optString("read");

        JSONObject okData = root.optJSONObject("btn_ok");
        // A missing button object leaves both its name and func null. A present object with a
        // missing key yields the empty string from optString.
        okName = okData == null ? null : okData.optString("name");
        okFunc = okData == null ? null : okData.optString("func");

        JSONObject cancelData = root.optJSONObject("btn_cancel");
        cancelName = cancelData == null ? null : cancelData.optString("name");
        cancelFunc = cancelData == null ? null : cancelData.optString("func");
    }
}
