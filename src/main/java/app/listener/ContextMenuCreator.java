/*
 * Hands each context menu creation to EaDemoFragment.addMenuItems with the stored fragment; the
 * view and the menu info are not used.
 */
package app.listener;

import android.view.ContextMenu;
import android.view.View;

import cn.m4399.operate.demo.flavor.EaDemoFragment;

/**
 * Fills the EA demo's context menu with its page items.
 */
public final class ContextMenuCreator implements View.OnCreateContextMenuListener {
    public final EaDemoFragment fragment;

    public ContextMenuCreator(EaDemoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        EaDemoFragment.addMenuItems(fragment, menu);
    }
}
