/*
 * Reads a button's display name from a JSON object for UnderAgePopup, which reaches it only
 * through getName.
 */
package app.popup2;

import org.json.JSONObject;

public final class ButtonInfo {
    private String name;

    public final String getName() {
        return this.name;
    }

    /**
     * On null input this returns a new ButtonInfo with a null name rather than the receiver.
     * Otherwise it fills this and returns it, with name defaulting to "".
     */
    final ButtonInfo parseFrom(JSONObject jsonObject) {
        if (jsonObject == null) {
            return new ButtonInfo();
        }
        this.name = jsonObject.optString("name", "");
        jsonObject.optString("func", "");
        return this;
    }
}
