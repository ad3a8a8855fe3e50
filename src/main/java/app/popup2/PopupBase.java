/*
 * Base for popups that carry a list of buttons. parseButtons turns the "buttons" JSON array into
 * PopupButton objects. The getters expose the first two buttons and their names rendered from
 * HTML. Subclasses override parseButtons to read their own fields and call this version first.
 */
package app.popup2;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

class PopupBase {
    /**
     * Stays null until parseButtons sees a "buttons" array, so every getter checks for null before
     * indexing.
     */
    private PopupButton[] buttons;

    public PopupButton getFirstButton() {
        if (this.buttons != null && this.buttons.length > 0) {
            return this.buttons[0];
        }
        return null;
    }

    /**
     * Returns null when there is no first button or its name is null or empty. Otherwise the name
     * is parsed as HTML, so markup such as <b> becomes styled text.
     */
    public Spanned getFirstButtonText() {
        if (this.buttons != null && this.buttons.length > 0 && !TextUtils.isEmpty(this.buttons[0].name)) {
            return Html.fromHtml(this.buttons[0].name);
        }
        return null;
    }

    /**
     * The array size matches the JSON array length. Every slot gets a PopupButton even when the
     * entry isn't an object. For example ["x", {"name":"OK"}] gives two buttons, the first with
     * null fields.
     */
    void parseButtons(JSONObject jsonObject) {
        JSONArray buttonsJson = jsonObject.optJSONArray("buttons");
        if (buttonsJson != null) {
            int length = buttonsJson.length();
            this.buttons = new PopupButton[length];
            for (int i = 0; i < length; i++) {
                PopupButton popupButton = new PopupButton();
                popupButton.parse(buttonsJson.optJSONObject(i));
                this.buttons[i] = popupButton;
            }
        }
    }

    /**
     * Same checks as the first-button getters, with index 1. A one-button popup therefore gets
     * null here.
     */
    public PopupButton getSecondButton() {
        if (this.buttons != null && this.buttons.length > 1) {
            return this.buttons[1];
        }
        return null;
    }

    public Spanned getSecondButtonText() {
        if (this.buttons != null && this.buttons.length > 1 && !TextUtils.isEmpty(this.buttons[1].name)) {
            return Html.fromHtml(this.buttons[1].name);
        }
        return null;
    }
}
