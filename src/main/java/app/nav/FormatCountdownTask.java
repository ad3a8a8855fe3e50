/*
 * Ticks a seconds countdown once per second on a TextView, rendering the HTML format string with
 * the remaining count, and asks the owner banner to dismiss one second after the count reaches 1.
 */
package app.nav;

import android.text.Html;
import android.widget.TextView;

final class FormatCountdownTask implements Runnable {
    final BannerNotice owner;
    final TextView view;
    final String format;
    long remaining;

    FormatCountdownTask(BannerNotice owner, long remaining, TextView view, String format) {
        super();
        this.owner = owner;
        this.view = view;
        this.format = format;
        this.remaining = remaining;
    }

    @Override
    public void run() {
        long left = this.remaining;
        TextView textView = this.view;
        // Starting from 3: shows 2, then 1, then the run that sees 1 requests dismissal 1000 ms
        // later.
        if(left > 1) {
            --this.remaining;
            Object[] formatArgs = new Object[1];
            formatArgs[0] = Long.valueOf(this.remaining);
            textView.setText(Html.fromHtml(String.format(this.format, formatArgs)));
            textView.postDelayed(this, 1000);
            return;
        }

        // A start value of 0 or less stops here without dismissing.
        if(left != 1) {
            return;
        }

        textView.removeCallbacks(((Runnable)this));
        this.owner.dismissAfter(1000);
    }
}
