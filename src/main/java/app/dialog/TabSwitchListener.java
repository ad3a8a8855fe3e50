/*
 * Routes a tab tap to DialogHelper: mode 0 calls showLeftTab and any other mode calls
 * showRightTab. In both cases firstTab is passed as the tab to highlight and secondTab as the one
 * to reset.
 */
package app.dialog;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

public final class TabSwitchListener implements View.OnClickListener {
    public final DialogHelper owner;
    public final TextView firstTab;
    public final TextView secondTab;
    public final ListView listView;
    public final int mode;

    public TabSwitchListener(DialogHelper owner, final TextView firstTab, final TextView secondTab,
                             final ListView listView, final int mode) {
        this.mode = mode;
        this.owner = owner;
        this.firstTab = firstTab;
        this.secondTab = secondTab;
        this.listView = listView;
    }

    @Override
    public final void onClick(View v) {
        // Only 0 is tested, so 1 and every other value fall to the default and show the right tab.
        switch (mode) {
            case 0:
                DialogHelper.showLeftTab(owner, firstTab, secondTab, listView);
                break;
            default:
                DialogHelper.showRightTab(owner, firstTab, secondTab, listView);
        }
    }
}
