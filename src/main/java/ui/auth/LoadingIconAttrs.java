/*
 * Records the drawable id from the src attribute of the loading image, falling back to a bundled
 * loading drawable.
 */
package ui.auth;

import app.res.DrawableIds;
import app.res.IdRes;

final class LoadingIconAttrs extends AttrHandler {
    int iconRes;

    @Override
    final boolean matchesView(int id) {
        return IdRes.ct_account_login_loading == id;
    }

    @Override
    final void applyAttribute(int key, String name, String value) {
        if ("src".equals(name)) {
            iconRes = key;
        }

        if (iconRes != 0) {
            return;
        }

        int defaultSrc = DrawableIds.ct_account_login_loading_icon;
        iconRes = defaultSrc;
    }
}
