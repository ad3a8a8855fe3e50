/*
 * Closes the real-name dialog on click; SecondaryDialog delays the actual dismissal.
 */
package cn.m4399.operate.anti;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {
    final RealNameAuthDialog owner;

    DismissClickListener(RealNameAuthDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public final void onClick(View view) {
        owner.dismiss();
    }
}
