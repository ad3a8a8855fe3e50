/*
 * Holds the settings of a popup with name and ID-card inputs: labels and placeholders, tips, error
 * tips, links, close and action buttons, two switch-account buttons, transparency and legal text.
 * The handler calls isSuccess on a reply and then parse on its JSON. PopupResponse builds one for
 * type 3 entries in pop_config or other_popups. It also registers a pop_config login popup in
 * otherPopups under its id when that key is free.
 */
package app.popup2;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import app.json.callback.JsonResultHandler;
import app.domain.JsonRuleChecker;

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
    /**
     * Only the content text of law_content is kept.
     */
    public LawContent law;

    /**
     * Ignores the code argument. The verdict comes from a JsonRuleChecker set up with 200 as the
     * expected value at "code" and an optional "result" path.
     */
    @Override
    public final boolean isSuccess(int code, JSONObject jsonObject) {
        JsonRuleChecker jsonRuleChecker = new JsonRuleChecker();
        jsonRuleChecker.addExpectedValue(200, "code");
        jsonRuleChecker.addOptionalPath("result");
        return jsonRuleChecker.validate(jsonObject);
    }

    /**
     * Adds a show flag, false when "show" is missing, to the fields PopupButton reads.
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

    /**
     * Once this returns normally, every nested object field (link, autLink, closeButton, button,
     * both switch-account buttons and law) is non-null. Their inner fields stay null when the JSON
     * lacks them.
     */
    @Override
    public final void parse(JSONObject jsonObject) {
        // true only when only_first is exactly 1.
        this.onlyFirst = jsonObject.optInt("only_first") == 1;
        // PopupResponse uses this id as the key for adding the popup to otherPopups. An empty id
        // ("" when missing) keeps it out of that map.
        this.id = jsonObject.optString("id");
        jsonObject.optString("child_func");
        this.title = jsonObject.optString("title");
        jsonObject.optString("funcname");
        jsonObject.optString("content");
        this.tips = jsonObject.optString("tips", "");
        // These explicit defaults mean a missing key gives "" rather than null.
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

        String transparency = jsonObject.optString("transparency");
        // Keeps 0.6 when the key is missing or empty. A value like "0.8" becomes 0.8f, and a
        // non-numeric one throws NumberFormatException before the links and buttons are built.
        if (!TextUtils.isEmpty(transparency)) {
            this.transparency = Float.parseFloat(transparency);
        }

        JSONObject linkJson = jsonObject.optJSONObject("link");

        this.link = new PopupLink();
        if (linkJson != null) {
            this.link.parse(linkJson);
        }

        JSONObject autLinkJson = jsonObject.optJSONObject("aut_link");
        this.autLink = new PopupLink();
        if (autLinkJson != null) {
            this.autLink.parse(autLinkJson);
        }

        this.closeButton = new PopupButton();
        JSONObject closeButtonJson = jsonObject.optJSONObject("close_button");
        if (closeButtonJson != null) {
            this.closeButton.parse(closeButtonJson);
        }
        this.button = new PopupButton();
        // Only the first entry is used. If it isn't an object, parse returns early and button
        // keeps null fields.
        JSONArray buttonsJson = jsonObject.optJSONArray("buttons");
        if (buttonsJson != null) {
            this.button.parse(buttonsJson.optJSONObject(0));
        }
        this.switchAccountButton = new SwitchAccountButton();
        JSONObject switchAccountJson = jsonObject.optJSONObject("switch_account_button");
        if (switchAccountJson != null) {
            this.switchAccountButton.parse(switchAccountJson);
        }
        // Read from its own key, independent of switchAccountButton. Either can be present without
        // the other.
        this.paySwitchAccountButton = new SwitchAccountButton();
        JSONObject paySwitchAccountJson = jsonObject.optJSONObject("pay_switch_account_button");
        if (paySwitchAccountJson != null) {
            this.paySwitchAccountButton.parse(paySwitchAccountJson);
        }
        this.law = new LawContent();
        JSONObject lawContentJson = jsonObject.optJSONObject("law_content");
        if (lawContentJson != null) {
            this.law.content = lawContentJson.optString("content", "");
            lawContentJson.optString("title", "");
            lawContentJson.optString("url", "");
            lawContentJson.optString("link_txt", "");
        }
    }
}
