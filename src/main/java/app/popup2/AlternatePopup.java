package app.popup2;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import app.json.callback.JsonResultHandler;
import app.domain.JsonRuleChecker;

/**
 * After parse, every nested object field is non-null, and its fields are empty or default when the
 * key was missing.
 */
public final class AlternatePopup implements JsonResultHandler {
    public ActionButton actionButton;
    public PopupLink autLink;
    public PopupButton closeButton;
    public String errTips;
    public int errTipsIcon;
    public PopupLink link;
    public boolean onlyFirst;
    public String tips;
    public String title;
    public float transparency = 0.6f;
    public SwitchAccountButton switchAccountButton;
    public LawContent lawContent;

    @Override
    public final boolean isSuccess(int code, JSONObject jsonObject) {
        JsonRuleChecker jsonRuleChecker = new JsonRuleChecker();
        jsonRuleChecker.addExpectedValue(200, "code");
        jsonRuleChecker.addOptionalPath("result");
        return jsonRuleChecker.validate(jsonObject);
    }

    public static final class ActionButton {
        public String name;
        public String url;
    }

    /**
     * The null check runs before super, so show stays false for null input.
     */
    public static final class SwitchAccountButton extends PopupButton {
        public boolean show;

        @Override
        public final void parse(JSONObject jsonObject) {
            if (jsonObject == null) {
                return;
            }
            super.parse(jsonObject);
            this.show = jsonObject.optBoolean("show");
        }
    }

    public static final class LawContent {
        public String content;
    }

    @Override
    public final void parse(JSONObject jsonObject) {
        // true only when the value is exactly 1.
        this.onlyFirst = jsonObject.optInt("only_first") == 1;
        jsonObject.optString("id");
        jsonObject.optString("child_func");
        this.title = jsonObject.optString("title");
        jsonObject.optString("funcname");
        jsonObject.optString("content");
        this.tips = jsonObject.optString("tips", "");
        jsonObject.optInt("sort", 0);
        jsonObject.optInt("type", 0);
        this.errTipsIcon = jsonObject.optInt("err_tips_icon", 0);
        this.errTips = jsonObject.optString("err_tips", "");
        JSONObject jSONObjectOptJSONObject = jsonObject.optJSONObject("link");
        this.link = new PopupLink();
        if (jSONObjectOptJSONObject != null) {
            this.link.parse(jSONObjectOptJSONObject);
        }
        JSONObject jSONObjectOptJSONObject2 = jsonObject.optJSONObject("aut_link");
        this.autLink = new PopupLink();
        if (jSONObjectOptJSONObject2 != null) {
            this.autLink.parse(jSONObjectOptJSONObject2);
        }
        String strOptString = jsonObject.optString("transparency");
        // Empty or absent keeps 0.6. A non-numeric value throws NumberFormatException.
        if (!TextUtils.isEmpty(strOptString)) {
            this.transparency = Float.parseFloat(strOptString);
        }
        this.closeButton = new PopupButton();
        JSONObject jSONObjectOptJSONObject3 = jsonObject.optJSONObject("close_button");
        if (jSONObjectOptJSONObject3 != null) {
            this.closeButton.parse(jSONObjectOptJSONObject3);
        }
        this.actionButton = new ActionButton();
        // Only the first "buttons" entry feeds actionButton. If the array is missing or its first
        // entry isn't an object, name and url stay null.
        JSONArray jSONArrayOptJSONArray = jsonObject.optJSONArray("buttons");
        if (jSONArrayOptJSONArray != null) {
            JSONObject jSONObjectOptJSONObject4 = jSONArrayOptJSONArray.optJSONObject(0);
            if (jSONObjectOptJSONObject4 != null) {
                this.actionButton.name = jSONObjectOptJSONObject4.optString("name");
                jSONObjectOptJSONObject4.optString("func");
                jSONObjectOptJSONObject4.optString("popup_id", "");
                // url defaults to "" when the key is absent, unlike name, which uses optString's
                // plain default.
                this.actionButton.url = jSONObjectOptJSONObject4.optString("url", "");
            }
        }
        this.switchAccountButton = new SwitchAccountButton();
        JSONObject jSONObjectOptJSONObject5 = jsonObject.optJSONObject("switch_account_button");
        if (jSONObjectOptJSONObject5 != null) {
            this.switchAccountButton.parse(jSONObjectOptJSONObject5);
        }
        // content stays null when "law_content" is absent and is "" when the object lacks
        // "content".
        this.lawContent = new LawContent();
        JSONObject jSONObjectOptJSONObject6 = jsonObject.optJSONObject("law_content");
        if (jSONObjectOptJSONObject6 != null) {
            this.lawContent.content = jSONObjectOptJSONObject6.optString("content", "");
            jSONObjectOptJSONObject6.optString("title", "");
            jSONObjectOptJSONObject6.optString("url", "");
            jSONObjectOptJSONObject6.optString("link_txt", "");
        }
    }
}
