/*
 * Reads a button's name, function and popup_id from JSON. Several popup types reuse it for their
 * buttons.
 */
package app.popup2;

import org.json.JSONObject;

public class PopupButton {
    public String func;
    public String name;
    public String popupId;

    /**
     * Null input leaves all three fields null. A missing key gives "", because optString(name)
     * defaults to the empty string.
     */
    void parse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        this.name = jsonObject.optString("name");
        this.func = jsonObject.optString("func");
        this.popupId = jsonObject.optString("popup_id", "");
    }
}
