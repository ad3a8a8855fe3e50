/*
 * Fallback that dismisses the probe dialog after a delay, unless the measuring runnable already
 * set the shared finished flag right after its own dismiss.
 */
package app.cutout;

import cn.m4399.operate.support.app.AbsDialog;

import java.util.concurrent.atomic.AtomicBoolean;

final class DismissTask implements Runnable {
    final AtomicBoolean finished;
    final AbsDialog dialog;

    DismissTask(AtomicBoolean finished, AbsDialog dialog) {
        this.finished = finished;
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        if(!finished.get()) dialog.dismiss();
    }
}
