/*
 * Holds an under-age notice: a title, a tip text and OK and cancel buttons read from JSON.
 * isSuccess judges a reply, and parse fills the fields that the getters then return. The buttons
 * are built through ButtonInfo.parseFrom.
 */
package app.popup2;

import org.json.JSONObject;

import app.json.callback.JsonResultHandler;
import app.domain.JsonRuleChecker;

public final class UnderAgePopup implements JsonResultHandler {
    private ButtonInfo cancelButton;
    private ButtonInfo okButton;
    private String title;
    private String underAgeTip;

    /**
     * Returns null until parse has run. After parse it is never null.
     */
    public final ButtonInfo getCancelButton() {
        return this.cancelButton;
    }

    public final ButtonInfo getOkButton() {
        return this.okButton;
    }

    public final String getUnderAgeTip() {
        return this.underAgeTip;
    }

    public final String getTitle() {
        return this.title;
    }

    /**
     * Ignores the code argument. The verdict comes from a JsonRuleChecker expecting 200 at "code"
     * with an optional "result" path.
     */
    @Override
    public final boolean isSuccess(int code, JSONObject jsonObject) {
        JsonRuleChecker jsonRuleChecker = new JsonRuleChecker();
        jsonRuleChecker.addExpectedValue(200, "code");
        jsonRuleChecker.addOptionalPath("result");
        return jsonRuleChecker.validate(jsonObject);
    }

    @Override
    public final void parse(JSONObject jsonObject) {
        // Missing title or under_age_tip gives "".
        this.title = jsonObject.optString("title", "");
        this.underAgeTip = jsonObject.optString("under_age_tip", "");
        // A missing or non-object btn_ok yields a new ButtonInfo with a null name, so okButton is
        // non-null but getName may return null.
        this.okButton = new ButtonInfo().parseFrom(jsonObject.optJSONObject("btn_ok"));
        this.cancelButton = new ButtonInfo().parseFrom(jsonObject.optJSONObject("btn_cancel"));
    }
}
