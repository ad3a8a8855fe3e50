/*
 * Reads the login label's side margins, text, text size and color from its tag in the auth layout.
 * AuthLayoutBuilder adds these margins to the button's margins and uses the text and color for the
 * button label.
 */
package ui.auth;

import app.operate.ResourceUtils;
import app.res.IdRes;
import app.res.ResourceIds;

final class SloganAttrs extends AttrHandler {
    int marginRight;
    int marginLeft;
    String text;

    int textColor;
    int textSize;

    @Override
    public final boolean matchesView(int id) {
        return IdRes.ct_account_login_text == id;
    }

    @Override
    final void applyAttribute(int key, String name, String value) {
        if ("layout_marginLeft".equals(name)) {
            marginLeft = parseDp(10, value);
        } else if ("layout_marginRight".equals(name)) {
            marginRight = parseDp(10, value);
        } else if ("text".equals(name)) {
            // "@<id>" is resolved as a string resource and plain text is kept as is. Any
            // throwable, such as a bad id or a null value, falls back to the bundled one-tap
            // label.
            int defaultText = ResourceIds.ct_account_label_login_one_tap;
            try {
                if (value.startsWith("@")) {
                    int resId = Integer.parseInt(value.replace("@", ""));
                    value = ResourceUtils.getString(resId);
                }
            } catch (Throwable e) {
                e.printStackTrace();
                value = ResourceUtils.getString(defaultText);
            }

            text = value;
        } else if ("textSize".equals(name)) {
            // The defaults, 16 sp and white, apply only on parse failure; absent attributes leave
            // 0.
            textSize = parseSp(16, value);
        } else if ("textColor".equals(name)) {
            textColor = parseColor(0xFFFFFFFF, value);
        }
    }

    @Override
    public final String toString() {
        return "$classname{" +
                ", marginLeft=" + marginLeft +
                ", marginRight=" + marginRight +
                ", text='" + text + '\'' +
                ", textColor=" + textColor +
                '}';
    }
}
