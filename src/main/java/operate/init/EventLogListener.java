/*
 * Sends each app state change to the statistics endpoint, using the enum name of the state as the
 * action.
 */
package operate.init;

import cn.m4399.operate.provider.ActiveTimeTracker;

final class EventLogListener implements ActiveTimeTracker.StateListener {
    @Override
    public final void onStateChanged(ActiveTimeTracker.AppState state) {
        SessionMonitor.reportAction(state.name());
    }
}
