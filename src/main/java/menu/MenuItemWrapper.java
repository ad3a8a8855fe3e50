/*
 * Adapts a support-library menu item to the framework MenuItem interface by forwarding each call
 * to the wrapped item. Getters return the inner item's values unchanged. Setters change the inner
 * item and return this wrapper, so chained calls stay on the framework type. The only value
 * translated is the sub-menu, which is wrapped in a SubMenuWrapper that shares this item's
 * context.
 */
package menu;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.internal.view.SupportMenuItem;
import android.support.v4.internal.view.SupportSubMenu;
import android.view.ActionProvider;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

/**
 * A {@link MenuItem} over a {@link SupportMenuItem}: every call goes to the inner item; its
 * sub-menu is wrapped, and the setters hand back this wrapper.
 */
final class MenuItemWrapper implements MenuItem {
    /**
     * Handed to every SubMenuWrapper this item creates; nothing else here uses it.
     */
    private final Context ctx;
    /**
     * Holds all the item's state; the wrapper keeps none of its own, so reads always reflect the
     * inner item.
     */
    private final SupportMenuItem innerItem;

    /**
     * Both arguments are stored as given without checks; a null inner item fails with
     * NullPointerException on the first forwarded call.
     */
    MenuItemWrapper(Context ctx, SupportMenuItem innerItem) {
        this.ctx = ctx;
        this.innerItem = innerItem;
    }

    /**
     * Id, group and order are read from the inner item on every call, never cached.
     */
    @Override
    public int getItemId() {
        return innerItem.getItemId();
    }

    @Override
    public int getGroupId() {
        return innerItem.getGroupId();
    }

    @Override
    public int getOrder() {
        return innerItem.getOrder();
    }

    @Override
    public MenuItem setTitle(CharSequence title) {
        innerItem.setTitle(title);
        // Returns this rather than the inner item's result, so a caller chaining setters keeps
        // working with the framework MenuItem.
        return this;
    }

    @Override
    public MenuItem setTitle(int title) {
        // The int is a string resource id, which the inner item resolves.
        innerItem.setTitle(title);
        return this;
    }

    @Override
    public CharSequence getTitle() {
        return innerItem.getTitle();
    }

    @Override
    public MenuItem setTitleCondensed(CharSequence title) {
        innerItem.setTitleCondensed(title);
        return this;
    }

    @Override
    public CharSequence getTitleCondensed() {
        return innerItem.getTitleCondensed();
    }

    @Override
    public MenuItem setIcon(Drawable icon) {
        innerItem.setIcon(icon);
        return this;
    }

    @Override
    public MenuItem setIcon(int iconRes) {
        innerItem.setIcon(iconRes);
        return this;
    }

    @Override
    public Drawable getIcon() {
        return innerItem.getIcon();
    }

    @Override
    public MenuItem setIntent(Intent intent) {
        innerItem.setIntent(intent);
        return this;
    }

    @Override
    public Intent getIntent() {
        return innerItem.getIntent();
    }

    /**
     * Both shortcuts are set by one forwarded call rather than two.
     */
    @Override
    public MenuItem setShortcut(char numericChar, char alphaChar) {
        innerItem.setShortcut(numericChar, alphaChar);
        return this;
    }

    @Override
    public MenuItem setNumericShortcut(char numericChar) {
        innerItem.setNumericShortcut(numericChar);
        return this;
    }

    @Override
    public char getNumericShortcut() {
        return innerItem.getNumericShortcut();
    }

    @Override
    public MenuItem setAlphabeticShortcut(char alphaChar) {
        innerItem.setAlphabeticShortcut(alphaChar);
        return this;
    }

    @Override
    public char getAlphabeticShortcut() {
        return innerItem.getAlphabeticShortcut();
    }

    @Override
    public MenuItem setCheckable(boolean checkable) {
        innerItem.setCheckable(checkable);
        return this;
    }

    @Override
    public boolean isCheckable() {
        return innerItem.isCheckable();
    }

    @Override
    public MenuItem setChecked(boolean checked) {
        innerItem.setChecked(checked);
        return this;
    }

    @Override
    public boolean isChecked() {
        return innerItem.isChecked();
    }

    /**
     * Visibility lives only on the inner item; isVisible reads it back from there.
     */
    @Override
    public MenuItem setVisible(boolean visible) {
        innerItem.setVisible(visible);
        return this;
    }

    @Override
    public boolean isVisible() {
        return innerItem.isVisible();
    }

    @Override
    public MenuItem setEnabled(boolean enabled) {
        innerItem.setEnabled(enabled);
        return this;
    }

    @Override
    public boolean isEnabled() {
        return innerItem.isEnabled();
    }

    @Override
    public boolean hasSubMenu() {
        return innerItem.hasSubMenu();
    }

    @Override
    public SubMenu getSubMenu() {
        SubMenu subMenu = innerItem.getSubMenu();
        // A new wrapper is made on every call, so two calls give two distinct objects over the
        // same inner sub-menu. The cast requires the inner sub-menu to be a SupportSubMenu and
        // throws ClassCastException otherwise; null stays null.
        return subMenu == null ? null : new SubMenuWrapper(ctx, (SupportSubMenu) subMenu);
    }

    @Override
    public MenuItem setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        // The listener is registered on the inner item as given, without wrapping.
        innerItem.setOnMenuItemClickListener(listener);
        return this;
    }

    @Override
    public ContextMenu.ContextMenuInfo getMenuInfo() {
        return innerItem.getMenuInfo();
    }

    @Override
    public void setShowAsAction(int actionEnum) {
        // Unlike the other setters it returns nothing, as MenuItem's signature for it is void.
        innerItem.setShowAsAction(actionEnum);
    }

    @Override
    public MenuItem setShowAsActionFlags(int actionEnum) {
        // Forwards the same flags as setShowAsAction but returns this for chaining.
        innerItem.setShowAsActionFlags(actionEnum);
        return this;
    }

    @Override
    public MenuItem setActionView(View view) {
        innerItem.setActionView(view);
        return this;
    }

    @Override
    public MenuItem setActionView(int resId) {
        // The int is a layout resource id that the inner item inflates into the action view.
        innerItem.setActionView(resId);
        return this;
    }

    @Override
    public View getActionView() {
        return innerItem.getActionView();
    }

    @Override
    public MenuItem setActionProvider(ActionProvider actionProvider) {
        innerItem.setActionProvider(actionProvider);
        return this;
    }

    @Override
    public ActionProvider getActionProvider() {
        return innerItem.getActionProvider();
    }

    @Override
    public boolean expandActionView() {
        // Expanding and collapsing return the inner item's boolean, which reports whether the
        // change took place.
        return innerItem.expandActionView();
    }

    @Override
    public boolean collapseActionView() {
        return innerItem.collapseActionView();
    }

    @Override
    public boolean isActionViewExpanded() {
        return innerItem.isActionViewExpanded();
    }

    @Override
    public MenuItem setOnActionExpandListener(OnActionExpandListener listener) {
        // The expand listener goes to the inner item unwrapped, like the click listener.
        innerItem.setOnActionExpandListener(listener);
        return this;
    }
}
