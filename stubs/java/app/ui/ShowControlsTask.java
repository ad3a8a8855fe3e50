/*
 * Stand-in for China Mobile's one-tap login SDK, written for this project from its callers: the
 * close view of a web page's custom title bar closes the page.
 */
package app.ui;

import android.view.View;

final class ShowControlsTask implements View.OnClickListener {
    private final WebPageDialog dialog;

    ShowControlsTask(WebPageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
