/*
 * Parses an alert from JSON into a title, a content string and up to two buttons. Both ButtonInfo
 * objects exist from construction, so a missing or short buttons array leaves their fields null
 * but never leaves the objects null.
 */
package ui.verify;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AlertInfo {
    public String content;
    public String title;
    public ButtonInfo firstButton;
    public ButtonInfo secondButton;

    public AlertInfo() {
        this.firstButton = new ButtonInfo();
        this.secondButton = new ButtonInfo();
    }

    public final void parseFrom(JSONObject json) {
        // A null argument returns early and leaves every field unchanged.
        if (json == null) {
            return;
        }
        int onlyFirst = json.optInt("only_first");
        // optString gives the empty string for a missing key, so after a non-null parse title and
        // content are never null.
        this.title = json.optString("title");
        this.content = json.optString("content");

        JSONArray buttons = json.optJSONArray("buttons");
        if (buttons == null) {
            return;
        }

        // Only the first two entries are used. A non-object entry reaches ButtonInfo.parseFrom as
        // null and is skipped there.
        if (buttons.length() > 0) { this.firstButton.parseFrom(buttons.optJSONObject(0)); }
        if (buttons.length() > 1) { this.secondButton.parseFrom(buttons.optJSONObject(1)); }
    }
}
