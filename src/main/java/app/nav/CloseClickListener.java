/*
 * Click handler for the fixed close countdown: it removes the pending tick from the button and
 * then dismisses the owner banner.
 */
package app.nav;

import app.store2.PrefStore;

import android.view.View;
import android.widget.TextView;

final class CloseClickListener implements View.OnClickListener {
    final BannerNotice owner;
    final boolean countCloses;
    final TextView view;
    final Runnable runnable;

    CloseClickListener(BannerNotice owner, TextView view, Runnable runnable) {
        super();
        this.owner = owner;
        this.countCloses = false;
        this.view = view;
        this.runnable = runnable;
    }

    @Override
    public void onClick(View clicked) {
        if(this.countCloses && PrefStore.getIntValue(0, "KEY_CLOSE_COUNTER") < 3) {
            PrefStore.saveInt(PrefStore.getIntValue(0, "KEY_CLOSE_COUNTER") + 1, "KEY_CLOSE_COUNTER");
        }

        TextView textView = this.view;
        // Removing the tick first matters because ResourceCountdownTask would otherwise keep
        // reposting itself on this view.
        textView.removeCallbacks(this.runnable);
        this.owner.dismiss();
    }
}
