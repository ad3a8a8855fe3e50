/*
 * Makes the held view visible when run; AgreementDialog posts it 500 ms after hiding its
 * placeholder.
 */
package cn.m4399.operate.account;

import android.view.View;

final class SetVisibleRunnable implements Runnable {
    final View view;

    SetVisibleRunnable(View view) {
        this.view = view;
    }

    @Override
    public final void run() {
        view.setVisibility(View.VISIBLE);
    }
}
