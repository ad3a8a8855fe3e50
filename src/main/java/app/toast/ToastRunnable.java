/*
 * Queued form of a message that calls showMessage again when ToastQueue hands it out.
 */
package app.toast;

final class ToastRunnable implements Runnable {
    final MessageToaster owner;
    final String message;

    ToastRunnable(MessageToaster th, String s) {
        owner = th;
        message = s;
    }

    public final void run() {
        MessageToaster.showMessage(owner, message);
    }
}
