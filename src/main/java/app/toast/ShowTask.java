/*
 * Runnable that shows its toast; MessageToaster posts it to the main looper.
 */
package app.toast;

final class ShowTask implements Runnable {
    final FloatingToast floating;

    ShowTask(FloatingToast fo) {
        this.floating = fo;
    }

    public final void run() {
        floating.show();
    }
}
