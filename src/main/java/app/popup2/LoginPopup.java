package app.popup2;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import app.json.callback.JsonResultHandler;
import app.domain.JsonRuleChecker;

/**
 * Login prompt. After parse, every nested object field is non-null even when its key was missing.
 */
public final class LoginPopup implements JsonResultHandler {
    public PopupButton button;
    public PopupButton closeButton;
    public int errTipsIcon;
    public String id;
    public SwitchAccountButton paySwitchAccountButton;
    public String title;
    public boolean onlyFirst;
    public String tips;
    public String inputIdcardPlaceholder;
    public String inputNamePlaceholder;
    public String labelName;
    public String labelIdcard;
    public float transparency = 0.6f;
    public SwitchAccountButton switchAccountButton;
    public PopupLink link;
    public PopupLink autLink;
    public String errTips;
    public LawContent law;

    @Override
    public final boolean isSuccess(int code, JSONObject jsonObject) {
        JsonRuleChecker jsonRuleChecker = new JsonRuleChecker();
        jsonRuleChecker.addExpectedValue(200, "code");
        jsonRuleChecker.addOptionalPath("result");
        return jsonRuleChecker.validate(jsonObject);
    }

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
        // id is kept because PopupResponse registers this popup in otherPopups under it.
        this.id = jsonObject.optString("id");
        jsonObject.optString("child_func");
        this.title = jsonObject.optString("title");
        jsonObject.optString("funcname");
        jsonObject.optString("content");
        this.tips = jsonObject.optString("tips", "");
        this.inputIdcardPlaceholder = jsonObject.optString("input_idcard_placeholder", "");
        this.inputNamePlaceholder = jsonObject.optString("input_name_placeholder", "");
        this.labelName = jsonObject.optString("label_name", "");
        this.labelIdcard = jsonObject.optString("label_idcard", "");
        jsonObject.optString("name_example", "");
        jsonObject.optString("idcard_example", "");
        jsonObject.optInt("sort", 0);
        jsonObject.optInt("type", 0);

        this.errTipsIcon = jsonObject.optInt("err_tips_icon", 0);
        jsonObject.optInt("input_name_limit", 0);
        jsonObject.optInt("input_idcard_limit", 0);

        this.errTips = jsonObject.optString("err_tips", "");

        String strOptString = jsonObject.optString("transparency");
        // Empty or absent keeps 0.6. A non-numeric value throws NumberFormatException.
        if (!TextUtils.isEmpty(strOptString)) {
            this.transparency = Float.parseFloat(strOptString);
        }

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

        this.closeButton = new PopupButton();
        JSONObject jSONObjectOptJSONObject3 = jsonObject.optJSONObject("close_button");
        if (jSONObjectOptJSONObject3 != null) {
            this.closeButton.parse(jSONObjectOptJSONObject3);
        }
        this.button = new PopupButton();
        // Only the first entry is used. If it isn't an object, parse returns early and button
        // keeps null fields.
        JSONArray jSONArrayOptJSONArray = jsonObject.optJSONArray("buttons");
        if (jSONArrayOptJSONArray != null) {
            this.button.parse(jSONArrayOptJSONArray.optJSONObject(0));
        }
        this.switchAccountButton = new SwitchAccountButton();
        JSONObject jSONObjectOptJSONObject4 = jsonObject.optJSONObject("switch_account_button");
        if (jSONObjectOptJSONObject4 != null) {
            this.switchAccountButton.parse(jSONObjectOptJSONObject4);
        }
        // This is read from its own key and is independent of switchAccountButton, so either can
        // be shown alone.
        this.paySwitchAccountButton = new SwitchAccountButton();
        JSONObject jSONObjectOptJSONObject5 = jsonObject.optJSONObject("pay_switch_account_button");
        if (jSONObjectOptJSONObject5 != null) {
            this.paySwitchAccountButton.parse(jSONObjectOptJSONObject5);
        }
        this.law = new LawContent();
        // law.content stays null when "law_content" is absent and is "" when that object lacks
        // "content".
        JSONObject jSONObjectOptJSONObject6 = jsonObject.optJSONObject("law_content");
        if (jSONObjectOptJSONObject6 != null) {
            this.law.content = jSONObjectOptJSONObject6.optString("content", "");
            jSONObjectOptJSONObject6.optString("title", "");
            jSONObjectOptJSONObject6.optString("url", "");
            jSONObjectOptJSONObject6.optString("link_txt", "");
        }
    }
}
