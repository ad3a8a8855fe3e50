/*
 * Extends PopupBase with a popup's title, content and tips. PopupResponse builds it for
 * other_popups entries of type 1.
 */
package app.popup2;

import org.json.JSONObject;

public final class SimplePopup extends PopupBase {
    public String content;
    public String tips;
    public String title;

    /**
     * The super call fills the inherited buttons first. Each string field is "" when its key is
     * missing.
     */
    @Override
    final void parseButtons(JSONObject jsonObject) {
        super.parseButtons(jsonObject);
        jsonObject.optInt("only_first", 0);
        jsonObject.optString("id");
        this.content = jsonObject.optString("content");
        jsonObject.optString("funcname");
        this.tips = jsonObject.optString("tips");
        this.title = jsonObject.optString("title");
        jsonObject.optInt("sort", 0);
        jsonObject.optInt("type", 0);
    }
}
