/*
 * Runnable posted 500 ms after a toast's view is removed. It takes the toast off the active list,
 * moves every remaining toast up one 45 dp slot, then runs the next queued message, if any.
 */
package app.toast;

import ui.auth.AttrUtils;

import java.util.ArrayList;

final class QueueAdvanceTask implements Runnable {
    final FloatingToast toastToRemove;

    QueueAdvanceTask(FloatingToast toast) {
        this.toastToRemove = toast;
    }

    public void run() {
        FloatingToast.activeToasts.remove(toastToRemove);
        if (FloatingToast.activeToasts.size() > 0) {
            // Move the remaining toasts up by one slot.
            for (FloatingToast t : (ArrayList<FloatingToast>) FloatingToast.activeToasts) {
                // The offset is lowered even for a toast not yet shown. Its updateViewLayout then
                // fails and is ignored, and it later appears at the shifted position.
                t.layoutParams.y -= AttrUtils.dpToPx(45.0F);
                try {
                    t.windowManager.updateViewLayout(t.contentView, t.layoutParams);
                } catch (Exception ignored) {
                }
            }
        }

        Runnable next = ToastQueue.getInstance().next();
        if (next != null) {
            next.run();
        }

    }
}
