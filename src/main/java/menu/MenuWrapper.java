/*
 * Adapts a support-library menu to the framework Menu type by delegation. Each call is passed
 * straight to innerMenu, and any MenuItem or SubMenu it returns is wrapped on the way out by
 * wrapMenuItem or wrapSubMenu, which build a fresh MenuItemWrapper or SubMenuWrapper sharing the
 * same ctx. Calls that return counts, booleans or nothing are forwarded unchanged, so all menu
 * state lives in innerMenu and the wrapper holds only its two final fields.
 */
package menu;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.internal.view.SupportMenu;
import android.support.v4.internal.view.SupportMenuItem;
import android.support.v4.internal.view.SupportSubMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

/**
 * A {@link Menu} over a {@link SupportMenu}: every call goes to the inner menu, and the items and
 * sub-menus it hands back are wrapped in turn.
 */
class MenuWrapper implements Menu {
    /**
     * Context handed on to every item and sub-menu wrapper this menu creates.
     */
    final Context ctx;
    /**
     * The menu that owns the items and their state; every Menu call ends up here.
     */
    final SupportMenu innerMenu;

    MenuWrapper(Context ctx, SupportMenu innerMenu) {
        this.ctx = ctx;
        this.innerMenu = innerMenu;
    }

    /**
     * Null stays null, so lookups that miss still return null; any other item must be a
     * SupportMenuItem or the cast throws ClassCastException. A new wrapper is made per call, so
     * two calls for the same item give two distinct objects.
     */
    final MenuItem wrapMenuItem(MenuItem item) {
        return item == null ? null : new MenuItemWrapper(ctx, (SupportMenuItem) item);
    }

    /**
     * Same rule as wrapMenuItem for sub-menus: null passes through, and anything else must be a
     * SupportSubMenu.
     */
    final SubMenu wrapSubMenu(SubMenu subMenu) {
        return subMenu == null ? null : new SubMenuWrapper(ctx, (SupportSubMenu) subMenu);
    }

    @Override
    public MenuItem add(CharSequence title) {
        return wrapMenuItem(innerMenu.add(title));
    }

    @Override
    public MenuItem add(int titleRes) {
        return wrapMenuItem(innerMenu.add(titleRes));
    }

    @Override
    public MenuItem add(int groupId, int itemId, int order, CharSequence title) {
        return wrapMenuItem(innerMenu.add(groupId, itemId, order, title));
    }

    @Override
    public MenuItem add(int groupId, int itemId, int order, int titleRes) {
        return wrapMenuItem(innerMenu.add(groupId, itemId, order, titleRes));
    }

    @Override
    public SubMenu addSubMenu(CharSequence title) {
        return wrapSubMenu(innerMenu.addSubMenu(title));
    }

    @Override
    public SubMenu addSubMenu(int titleRes) {
        return wrapSubMenu(innerMenu.addSubMenu(titleRes));
    }

    @Override
    public SubMenu addSubMenu(int groupId, int itemId, int order, CharSequence title) {
        return wrapSubMenu(innerMenu.addSubMenu(groupId, itemId, order, title));
    }

    @Override
    public SubMenu addSubMenu(int groupId, int itemId, int order, int titleRes) {
        return wrapSubMenu(innerMenu.addSubMenu(groupId, itemId, order, titleRes));
    }

    @Override
    public int addIntentOptions(int groupId, int itemId, int order, ComponentName caller,
                                Intent[] specifics, Intent intent, int flags, MenuItem[] outSpecificItems) {
        // The inner menu fills raw items, so it gets its own array of the caller's length instead
        // of the caller's array; a null caller array stays null and is passed on as null.
        MenuItem[] items = outSpecificItems != null ? new MenuItem[outSpecificItems.length] : null;
        int count = innerMenu.addIntentOptions(groupId, itemId, order, caller, specifics, intent, flags, items);
        if (items != null) {
            // Every slot of the caller's array is overwritten: with outSpecificItems of length 3
            // and inner items {a, null, c}, the caller receives {wrap(a), null, wrap(c)}.
            for (int i = 0; i < items.length; i++) {
                outSpecificItems[i] = wrapMenuItem(items[i]);
            }
        }
        // The count comes from the inner menu as is.
        return count;
    }

    @Override
    public void removeItem(int id) {
        innerMenu.removeItem(id);
    }

    @Override
    public void removeGroup(int groupId) {
        innerMenu.removeGroup(groupId);
    }

    @Override
    public void clear() {
        innerMenu.clear();
    }

    @Override
    public void setGroupCheckable(int group, boolean checkable, boolean exclusive) {
        innerMenu.setGroupCheckable(group, checkable, exclusive);
    }

    @Override
    public void setGroupVisible(int group, boolean visible) {
        innerMenu.setGroupVisible(group, visible);
    }

    @Override
    public void setGroupEnabled(int group, boolean enabled) {
        innerMenu.setGroupEnabled(group, enabled);
    }

    @Override
    public boolean hasVisibleItems() {
        return innerMenu.hasVisibleItems();
    }

    @Override
    public MenuItem findItem(int id) {
        return wrapMenuItem(innerMenu.findItem(id));
    }

    @Override
    public int size() {
        return innerMenu.size();
    }

    @Override
    public MenuItem getItem(int index) {
        return wrapMenuItem(innerMenu.getItem(index));
    }

    @Override
    public void close() {
        innerMenu.close();
    }

    @Override
    public boolean performShortcut(int keyCode, KeyEvent event, int flags) {
        return innerMenu.performShortcut(keyCode, event, flags);
    }

    @Override
    public boolean isShortcutKey(int keyCode, KeyEvent event) {
        return innerMenu.isShortcutKey(keyCode, event);
    }

    @Override
    public boolean performIdentifierAction(int id, int flags) {
        return innerMenu.performIdentifierAction(id, flags);
    }

    @Override
    public void setQwertyMode(boolean isQwerty) {
        innerMenu.setQwertyMode(isQwerty);
    }
}
