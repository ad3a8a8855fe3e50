/*
 * Stand-in for China Mobile's one-tap login SDK, written for this project from its callers: the
 * back button of a web page's title bar steps back through the page, then closes it.
 */
package app.ui;

import android.view.View;

final class PendingAction implements View.OnClickListener {
    private final WebPageDialog dialog;

    PendingAction(WebPageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.goBack();
    }
}
