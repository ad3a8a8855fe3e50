package menu;

import android.content.Context;
import android.support.v4.internal.view.SupportMenu;
import android.support.v4.internal.view.SupportMenuItem;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Factory methods that wrap a {@link SupportMenu} into a {@link Menu} and a
 * {@link SupportMenuItem} into a {@link MenuItem}.
 *
 * @see MenuWrapper
 * @see MenuItemWrapper
 */
public final class MenuWrappers {

    public static Menu wrapMenu(Context ctx, SupportMenu menu) {
        return new MenuWrapper(ctx, menu);
    }

    public static MenuItem wrapMenuItem(Context ctx, SupportMenuItem menuItem) {
        return new MenuItemWrapper(ctx, menuItem);
    }
}
