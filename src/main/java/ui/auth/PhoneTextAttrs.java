/*
 * Holds the masked phone number's text size in sp and its color, both read from the layout. The
 * top margin is not read from XML; it is fixed at a quarter of screenHeightDp when the handler is
 * created.
 */
package ui.auth;

import app.res.IdRes;

final class PhoneTextAttrs extends AttrHandler {
    final int marginTop = screenHeightDp >> 2;
    int textSize;
    int textColor;

    @Override
    public final boolean matchesView(int id) {
        return IdRes.ct_account_insensitive_phone == id;
    }

    @Override
    final void applyAttribute(int key, String name, String value) {
        if ("textSize".equals(name)) {
            // The defaults, 20 sp and opaque black, apply only when the value fails to parse;
            // absent attributes leave 0.
            textSize = parseSp(20, value);
        } else if ("textColor".equals(name)) {
            textColor = parseColor(0xFF000000, value);
        }
    }

    @Override
    public final String toString() {
        return "$classname{" +
                "textSize=" + textSize +
                ", textColor=" + textColor +
                ", marginTop=" + marginTop +
                '}';
    }
}
