/*
 * Reads the privacy checkbox's size in dp and, from its button selector, the entry names of the
 * checked and unchecked drawables.
 */
package ui.auth;

import app.res.IdRes;

final class PrivacyCheckBoxAttrs extends AttrHandler {
    int width;
    int height;
    String imgUnchecked;
    String imgChecked;

    @Override
    final boolean matchesView(int id) {
        return IdRes.ct_auth_privacy_checkbox == id;
    }

    @Override
    final void applyAttribute(int key, String name, String value) {
        if ("layout_width".equals(name)) {
            width = parseDp(14, value);
        } else if ("layout_height".equals(name)) {
            height = parseDp(14, value);
        } else if ("button".equals(name)) {
            // key is the selector's resource id. If parsing it throws, both names get defaults; a
            // state the selector lacks leaves its name null.
            PrivacyStateParser parser = new PrivacyStateParser();
            parser.loadCheckStates(key);

            imgUnchecked = parser.uncheckedImg;
            imgChecked = parser.checkedImg;
        }
    }

    @Override
    public final String toString() {
        return "PrivacyCheckBox{" +
                "width=" + width +
                ", height=" + height +
                ", imgUnchecked='" + imgUnchecked + '\'' +
                ", imgChecked='" + imgChecked + '\'' +
                '}';
    }
}
