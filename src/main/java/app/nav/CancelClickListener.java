/*
 * Click handler for a countdown button: removes the pending countdown tick from the button, then
 * dismisses the owner banner, so no further tick runs after the banner closes.
 */
package app.nav;

import android.view.View;
import android.widget.TextView;

final class CancelClickListener implements View.OnClickListener {
    final BannerNotice owner;
    final TextView view;
    final Runnable runnable;

    CancelClickListener(BannerNotice owner, TextView view, Runnable runnable) {
        super();
        this.owner = owner;
        this.view = view;
        this.runnable = runnable;
    }

    @Override
    public void onClick(View clicked) {
        TextView textView = this.view;
        textView.removeCallbacks(this.runnable);
        this.owner.dismiss();
    }
}
