/*
 * Holds the content of one popup (title, tips, error tips, links, buttons, transparency and legal
 * text) read from a JSON object. The response handler calls isSuccess to judge a reply and parse
 * to fill the public fields. PopupResponse also builds one directly when a pop_config or
 * other_popups entry has type 4. Nested JSON objects are handed to PopupLink and PopupButton,
 * which fill their own fields.
 */
package app.popup2;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import app.json.callback.JsonResultHandler;
import app.domain.JsonRuleChecker;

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
    /**
     * Used when the JSON has no "transparency" key or its value is an empty string.
     */
    public float transparency = 0.6f;
    public SwitchAccountButton switchAccountButton;
    public LawContent lawContent;

    /**
     * Ignores the code argument and leaves the decision to a JsonRuleChecker set up with 200 as
     * the expected value at "code" and "result" as an optional path.
     */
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
     * A PopupButton that also carries a show flag. optBoolean gives false when "show" is missing.
     */
    public static final class SwitchAccountButton extends PopupButton {
        public boolean show;

        /**
         * The null guard returns before super.parse, so name, func and popupId stay null on null
         * input.
         */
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
     * Once this returns normally, link, autLink, closeButton, actionButton, switchAccountButton
     * and lawContent are all non-null, even when their JSON keys are missing. Their fields then
     * keep their defaults, so callers can read them without null checks.
     */
    @Override
    public final void parse(JSONObject jsonObject) {
        // Only the exact value 1 sets onlyFirst. A missing key gives 0 and 2 gives false.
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
        String transparency = jsonObject.optString("transparency");
        if (!TextUtils.isEmpty(transparency)) {
            // A non-numeric value such as "abc" makes parseFloat throw NumberFormatException out
            // of parse, which leaves the later nested objects unassigned.
            this.transparency = Float.parseFloat(transparency);
        }
        this.closeButton = new PopupButton();
        JSONObject closeButtonJson = jsonObject.optJSONObject("close_button");
        if (closeButtonJson != null) {
            this.closeButton.parse(closeButtonJson);
        }
        this.actionButton = new ActionButton();
        JSONArray buttonsJson = jsonObject.optJSONArray("buttons");
        if (buttonsJson != null) {
            // Only the first array entry is read. On an empty array, or when entry 0 is not an
            // object, actionButton keeps a null name and url.
            JSONObject firstButtonJson = buttonsJson.optJSONObject(0);
            if (firstButtonJson != null) {
                this.actionButton.name = firstButtonJson.optString("name");
                firstButtonJson.optString("func");
                firstButtonJson.optString("popup_id", "");
                this.actionButton.url = firstButtonJson.optString("url", "");
            }
        }
        this.switchAccountButton = new SwitchAccountButton();
        JSONObject switchAccountJson = jsonObject.optJSONObject("switch_account_button");
        if (switchAccountJson != null) {
            this.switchAccountButton.parse(switchAccountJson);
        }
        this.lawContent = new LawContent();
        JSONObject lawContentJson = jsonObject.optJSONObject("law_content");
        if (lawContentJson != null) {
            // Only content is stored, with "" when the key is missing. law content left absent
            // gives a LawContent whose content is null.
            this.lawContent.content = lawContentJson.optString("content", "");
            lawContentJson.optString("title", "");
            lawContentJson.optString("url", "");
            lawContentJson.optString("link_txt", "");
        }
    }
}
