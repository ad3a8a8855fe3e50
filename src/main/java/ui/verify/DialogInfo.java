/*
 * Parses a dialog from JSON into a title, content, a close button read from "close_btn" and the
 * first entry of "buttons". Both ButtonInfo objects are replaced on every call, so a repeated
 * parse does not keep old values. The argument must be non-null; null throws NullPointerException
 * at the first optInt.
 */
package ui.verify;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DialogInfo {
    public String content;
    public String title;
    public ButtonInfo buttonInfo;
    public ButtonInfo closeInfo;

    public final void parseFrom(JSONObject json) {
        int onlyFirst = json.optInt("only_first");
        this.title = json.optString("title");
        this.content = json.optString("content");
        this.closeInfo = new ButtonInfo();
        JSONObject closeJson = json.optJSONObject("close_btn");
        if (closeJson != null) { this.closeInfo.parseFrom(closeJson); }
        JSONArray buttons = json.optJSONArray("buttons");
        this.buttonInfo = new ButtonInfo();
        // Entries after the first are ignored. A missing or empty array leaves buttonInfo with
        // null fields.
        if ((buttons != null) && (buttons.length() > 0)) {
            JSONObject firstButton = buttons.optJSONObject(0);
            this.buttonInfo.parseFrom(firstButton);
        }
    }
}
