/*
 * Extends PopupBase with the content, tips, link, transparency and before-start countdown settings
 * of a popup. PopupResponse builds it for pop_config type 1, the offline entry and other_popups
 * type 5, always through parseButtons. That call fills the inherited button array first and then
 * the fields declared here.
 */
package app.popup2;

import android.text.TextUtils;

import org.json.JSONObject;

public final class CountdownPopup extends PopupBase {
    public long beforeStart;
    public long beforeStartCountdown;
    public String beforeStartCountdownFormat;
    public String beforeStartCountdownTitle;
    public String beforeStartFormat;
    public String beforeStartText;
    public String beforeStartTitle;
    public PopupLink link;
    public String content;
    public String id;
    public boolean must;
    public boolean onlyFirst;
    public boolean doLogout;
    public String tips;
    public float transparency = 0.6f;

    /**
     * Overrides the base step and calls super first, so getFirstButton and the other button
     * getters work after this runs. The key "buttons" is still required by the base to be an
     * array.
     */
    @Override
    final void parseButtons(JSONObject jsonObject) {
        super.parseButtons(jsonObject);
        // Each of these flags is true only for the exact value 1. A missing key reads as 0, which
        // gives false.
        this.onlyFirst = jsonObject.optInt("only_first") == 1;
        this.doLogout = jsonObject.optInt("do_logout") == 1;
        this.must = jsonObject.optInt("must") == 1;
        this.content = jsonObject.optString("content");
        this.tips = jsonObject.optString("tips");
        this.id = jsonObject.optString("id");
        JSONObject linkJson = jsonObject.optJSONObject("link");
        // Unlike the other popup types, link stays null when "link" is missing or not an object.
        if (linkJson != null) {
            this.link = new PopupLink();
            this.link.parse(linkJson);
        }
        // optLong gives 0 when "before_start" or "before_start_countdown" is missing.
        this.beforeStart = jsonObject.optLong("before_start");
        this.beforeStartFormat = jsonObject.optString("before_start_format");
        this.beforeStartTitle = jsonObject.optString("before_start_title");
        this.beforeStartCountdownTitle = jsonObject.optString("before_start_countdown_title");
        this.beforeStartCountdownFormat = jsonObject.optString("before_start_countdown_format");
        this.beforeStartCountdown = jsonObject.optLong("before_start_countdown");
        this.beforeStartText = jsonObject.optString("before_start_text");
        String transparency = jsonObject.optString("transparency");
        if (!TextUtils.isEmpty(transparency)) {
            this.transparency = Float.parseFloat(transparency);
        }
        JSONObject closeButtonJson = jsonObject.optJSONObject("close_button");
        // Returns unless close_button is an object whose "show" is true. Since this is the last
        // step, the return skips nothing else in the method.
        if (!(closeButtonJson != null && closeButtonJson.optBoolean("show"))) {
            return;
        }
        if (closeButtonJson != null) {
            closeButtonJson.optString("name");
            closeButtonJson.optString("func");
            closeButtonJson.optString("popup_id", "");
        }
    }
}
