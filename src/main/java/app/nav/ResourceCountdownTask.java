/*
 * Ticks the fixed close countdown once per second, rewriting the button with the close-count
 * string resource and the remaining seconds, and requests dismissal one second after it reaches 1.
 */
package app.nav;

import app.res.ResourceIds;
import app.operate.ResourceUtils;

import android.widget.TextView;

final class ResourceCountdownTask implements Runnable {
    final BannerNotice owner;
    final TextView view;
    long remaining;

    ResourceCountdownTask(BannerNotice owner, long remaining, TextView view) {
        super();
        this.owner = owner;
        this.view = view;
        this.remaining = remaining;
    }

    @Override
    public void run() {
        long left = this.remaining;
        TextView textView = this.view;
        if(left > 1) {
            --this.remaining;
            textView.setText(ResourceUtils.getStringFormat(ResourceIds.m4399_ope_close_count, Long.valueOf(this.remaining)));
            textView.postDelayed(this, 1000);
            return;
        }

        // Zero or a negative start stops here without dismissing; showCountdown always starts at
        // 3.
        if(left != 1) {
            return;
        }

        textView.removeCallbacks(((Runnable)this));
        this.owner.dismissAfter(1000);
    }
}
