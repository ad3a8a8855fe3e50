/*
 * Runnable that dismisses its toast; FloatingToast.show posts it for three seconds later.
 */
package app.toast;

final class DismissTask implements Runnable {
    final FloatingToast floatingToast;

    DismissTask(FloatingToast toast) {
        this.floatingToast = toast;
    }

    public void run() {
        floatingToast.dismiss();
    }
}
