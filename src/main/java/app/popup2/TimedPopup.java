/*
 * Holds a popup with content, id, link, one button and an optional timed final step. PopupResponse
 * builds it for pop_config type 2, countdown entries of type 2 and other_popups type 2.
 */
package app.popup2;

import org.json.JSONArray;
import org.json.JSONObject;

public final class TimedPopup {
    public PopupButton button;
    public String content;
    public String id;
    public PopupLink link;
    public String text;
    /**
     * -1 marks that no time was given, either because "final" was missing or because it lacked
     * "time".
     */
    public long time = -1;

    final void parse(JSONObject jsonObject) {
        this.content = jsonObject.optString("content");
        this.id = jsonObject.optString("id");
        JSONObject linkJson = jsonObject.optJSONObject("link");
        // Always created. PopupLink.parse ignores a null object, so a missing "link" leaves a link
        // with null url and name.
        this.link = new PopupLink();
        this.link.parse(linkJson);
        JSONObject finalJson = jsonObject.optJSONObject("final");
        if (finalJson != null) {
            this.time = finalJson.optLong("time", -1L);
            this.text = finalJson.optString("text", "");
        }
        this.button = new PopupButton();
        JSONArray buttonsJson = jsonObject.optJSONArray("buttons");
        if (buttonsJson != null) {
            // Only the first entry is used. An empty array or a non-object entry leaves button
            // with null fields.
            this.button.parse(buttonsJson.optJSONObject(0));
        }
    }
}
