/*
 * Adapts the UID watcher's change event to the archive user-changed listener that was registered
 * after a successful init.
 */
package cn.m4399.operate.service.archive;

import app.uidwatch.UidWatcher;

final class UserChangedCallback implements UidWatcher.UidListener {
    final ApiCloudArchive.OnUserChangedListener listener;

    UserChangedCallback(final ApiCloudArchive.OnUserChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onUidChanged() {
        listener.onUserChanged();
    }
}
