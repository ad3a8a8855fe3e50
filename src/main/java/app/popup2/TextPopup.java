/*
 * Holds a text popup's content, popup_id, last value and transparency from JSON. PopupResponse
 * builds it for pop_config type 5.
 */
package app.popup2;

import android.text.TextUtils;

import org.json.JSONObject;

import app.json.callback.JsonResultHandler;
import app.domain.JsonRuleChecker;

public final class TextPopup implements JsonResultHandler {
    public String content;
    public int last;
    public String popupId;
    public float transparency = 0.6f;

    /**
     * Ignores the code argument. The JsonRuleChecker decides using 200 expected at "code" and an
     * optional "result" path.
     */
    @Override
    public final boolean isSuccess(int code, JSONObject jsonObject) {
        JsonRuleChecker jsonRuleChecker = new JsonRuleChecker();
        jsonRuleChecker.addExpectedValue(200, "code");
        jsonRuleChecker.addOptionalPath("result");
        return jsonRuleChecker.validate(jsonObject);
    }

    /**
     * last is 0 when missing. transparency keeps 0.6 unless a non-empty value is given, and a
     * non-numeric value throws NumberFormatException.
     */
    @Override
    public final void parse(JSONObject jsonObject) {
        this.content = jsonObject.optString("content");
        this.popupId = jsonObject.optString("popup_id", "");
        this.last = jsonObject.optInt("last");
        String transparency = jsonObject.optString("transparency");
        if (!TextUtils.isEmpty(transparency)) {
            this.transparency = Float.parseFloat(transparency);
        }
    }
}
