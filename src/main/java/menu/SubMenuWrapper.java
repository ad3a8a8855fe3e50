/*
 * Adapts a support-library sub-menu to the platform SubMenu interface by extending MenuWrapper and
 * casting its innerMenu to SupportSubMenu for each header, icon and item call. Each setter returns
 * this wrapper rather than the inner menu's return value, so chained calls stay on the
 * platform-facing object.
 */
package menu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.internal.view.SupportSubMenu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

final class SubMenuWrapper extends MenuWrapper implements SubMenu {
    /**
     * The casts below depend on innerMenu being the SupportSubMenu passed here.
     */
    SubMenuWrapper(Context ctx, SupportSubMenu derivedMenu) {
        super(ctx, derivedMenu);
    }

    @Override
    public final void clearHeader() {
        ((SupportSubMenu) innerMenu).clearHeader();
    }

    @Override
    public final MenuItem getItem() {
        // The inner menu's item goes through MenuWrapper's wrapMenuItem, so callers get a platform
        // MenuItem wrapper rather than the support item.
        return wrapMenuItem(((SupportSubMenu) innerMenu).getItem());
    }

    @Override
    public final SubMenu setHeaderIcon(int iconRes) {
        ((SupportSubMenu) innerMenu).setHeaderIcon(iconRes);
        // Returning this rather than the inner result keeps chained calls on the wrapper.
        return this;
    }

    @Override
    public final SubMenu setHeaderIcon(Drawable icon) {
        ((SupportSubMenu) innerMenu).setHeaderIcon(icon);
        return this;
    }

    @Override
    public final SubMenu setHeaderTitle(int titleRes) {
        ((SupportSubMenu) innerMenu).setHeaderTitle(titleRes);
        return this;
    }

    @Override
    public final SubMenu setHeaderTitle(CharSequence title) {
        ((SupportSubMenu) innerMenu).setHeaderTitle(title);
        return this;
    }

    @Override
    public final SubMenu setHeaderView(View view) {
        ((SupportSubMenu) innerMenu).setHeaderView(view);
        return this;
    }

    @Override
    public final SubMenu setIcon(int iconRes) {
        ((SupportSubMenu) innerMenu).setIcon(iconRes);
        return this;
    }

    @Override
    public final SubMenu setIcon(Drawable icon) {
        ((SupportSubMenu) innerMenu).setIcon(icon);
        return this;
    }
}
