/*
 * Fires a listener whenever the SDK user's uid changes: watch registers a new watcher as a user
 * observer, which snapshots the current uid, and each notification compares the fresh uid with the
 * last one seen.
 */
package app.uidwatch;

import android.text.TextUtils;

import cn.m4399.operate.provider.OperateSdk;

import java.util.Observable;
import java.util.Observer;

/**
 * Watches the user store and tells its listener each time the uid differs from the one seen last.
 */
public final class UidWatcher implements Observer {
    private final UidListener listener;
    private String uid;

    private UidWatcher(UidListener listener) {
        this.listener = listener;
        // With this snapshot, a notification that keeps the same uid stays silent.
        this.uid = OperateSdk.getInstance().getUser().uid;
    }

    public static void watch(UidListener listener) {
        OperateSdk.getInstance().addUserObserver(new UidWatcher(listener));
    }

    @Override
    public void update(Observable observable, Object data) {
        String current = OperateSdk.getInstance().getUser().uid;
        if (!TextUtils.equals(uid, current)) {
            uid = current;
            listener.onUidChanged();
        }
    }

    public interface UidListener {
        void onUidChanged();
    }
}
