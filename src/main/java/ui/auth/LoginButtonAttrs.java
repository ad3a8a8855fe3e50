/*
 * Derives the login button's height, top and side margins in dp and its background drawable entry
 * name from the button tag in the auth layout.
 */
package ui.auth;

import app.operate.ResourceUtils;
import app.res.DimenRes;
import app.res.IdRes;

final class LoginButtonAttrs extends AttrHandler {
    String background;
    int height;
    int marginTop;
    int marginLeft;
    int marginRight;

    @Override
    public final boolean matchesView(int id) {
        return IdRes.ct_account_login_btn == id;
    }

    @Override
    final void applyAttribute(int key, String name, String value) {
        if ("layout_height".equals(name)) {
            // 42 is used only when the value fails to parse. An absent attribute leaves height at
            // 0.
            height = parseDp(42, value);
        } else if ("background".equals(name)) {
            // Kept when looking up the entry name of key throws, for example when background is
            // not a resource reference.
            String defaultBg = "ct_account_auth_login_btn_selector";

            try {
                defaultBg = ResourceUtils.getResources().getResourceEntryName(key);
            } catch (Throwable e) {
                e.printStackTrace();
            }

            background = defaultBg;
        } else if ("layout_marginTop".equals(name)) {
            int defaultTop = DimenRes.ct_margin_top_app_logo;
            int dimension = ResourceUtils.getResources().getDimensionPixelOffset(defaultTop);
            // For example, screenHeightDp 780 and "30dip" give 195 + 30 + 48 = 273.
            int margin = parseDp(dimension, value);
            //screen quarter to mark button y location
            marginTop = (screenHeightDp >> 2) + margin + 48;
        } else if ("layout_marginLeft".equals(name)) {
            marginLeft = parseDp(20, value);
        } else if ("layout_marginRight".equals(name)) {
            marginRight = parseDp(20, value);
        }

        // Checked after every attribute, so a button without layout_marginTop still gets a quarter
        // of the screen plus 84, for example 195 + 84 = 279. A parsed layout_marginTop later
        // overwrites it.
        if (marginTop == 0) {
            marginTop = screenHeightDp >> 2;
            marginTop += 42 + 42;
        }
    }

    @Override
    public final String toString() {
        return "$classname{" +
                "height=" + height +
                ", marginTop=" + marginTop +
                ", marginLeft=" + marginLeft +
                ", marginRight=" + marginRight +
                ", background='" + background + '\'' +
                '}';
    }
}
