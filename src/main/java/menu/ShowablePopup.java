package menu;

import android.widget.ListView;

/**
 * Declares how to interact with a popup window that shows its content in a
 * {@link ListView}.
 */
public interface ShowablePopup {
    /** Show window's content. */
    void show();

    /** Dismiss window. */
    void dismiss();

    /** @return Whether pop window is shown. */
    boolean isShowing();

    /** @return The {@link ListView} of window's content. */
    ListView getListView();
}
