/*
 * Click handler that just dismisses the owner banner; used when a countdown text has no duration.
 */
package app.nav;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {
    final BannerNotice owner;

    DismissClickListener(BannerNotice owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onClick(View clicked) {
        this.owner.dismiss();
    }
}
