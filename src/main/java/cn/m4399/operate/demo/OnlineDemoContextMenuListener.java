/*
 * Fills the context menu for a view by passing the menu to OnlineDemoFragment.addContextOptions.
 * The view and menu info are ignored, so every registered view gets the same options.
 */
package cn.m4399.operate.demo;

import android.view.ContextMenu;
import android.view.View;

public final class OnlineDemoContextMenuListener implements View.OnCreateContextMenuListener {
    public final OnlineDemoFragment fragment;

    public OnlineDemoContextMenuListener(OnlineDemoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        OnlineDemoFragment.addContextOptions(fragment, menu);
    }
}
