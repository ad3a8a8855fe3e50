/*
 * Turns the manager's load state into a result for one caller: it ignores the pushed value, reads
 * the current state, and acts only on SUCCESS or FAILURE, optionally dismissing the loader's
 * progress dialog before reporting.
 */
package app.ffmpeg;

import app.operate.Result;
import app.operate.ResultCallback;

import java.util.Observable;
import java.util.Observer;

final class StateObserver implements Observer {
    private final FfmpegManager manager;
    private final boolean dismissOnDone;
    private final ResultCallback callback;

    StateObserver(FfmpegManager manager, boolean dismissOnDone, ResultCallback callback) {
        this.manager = manager;
        this.dismissOnDone = dismissOnDone;
        this.callback = callback;
    }

    @Override
    public void update(Observable o, Object arg) {
        // NOT_START and STARTED pass through without a callback, so an observer registered while
        // loading is in progress waits for a later notification.
        FfmpegManager.LoadState state = isInitializing();
        boolean inited = state == FfmpegManager.LoadState.SUCCESS ||
                state == FfmpegManager.LoadState.FAILURE;
        if (inited) {
            // Only observers registered with showDialog true dismiss the dialog, matching
            // observeState, which showed it in that case.
            if (dismissOnDone) {
                dismissProgressDialog();
            }
            Result<Void> result = state == FfmpegManager.LoadState.SUCCESS ?
                    Result.SUCCESS : Result.FAILED;
            callback.onResult(result);
        }
    }

    private FfmpegManager.LoadState isInitializing() {
        return manager.stateHolder.getState();
    }

    private void dismissProgressDialog() {
        manager.loader.dismissProgressDialog();
    }

}
