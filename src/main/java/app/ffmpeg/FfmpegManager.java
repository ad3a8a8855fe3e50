/*
 * Tracks a single load of the FFmpeg native library as observable state and lets callers wait for
 * the outcome. The constructor starts an FfmpegLoader at once, and its callback moves the state to
 * SUCCESS or FAILURE; observeState registers a StateObserver that fires when the state becomes
 * final, optionally showing the loader's progress dialog until then.
 */
package app.ffmpeg;

import android.app.Activity;

import app.operate.Result;
import app.operate.ResultCallback;

import java.util.Observable;
import java.util.Observer;

public final class FfmpegManager {
    final FfmpegLoader loader;

    enum LoadState {
        NOT_START,
        STARTED,
        FAILURE,
        SUCCESS,
    }

    static final class StateObservable extends Observable {
        private LoadState state = LoadState.NOT_START;

        public synchronized void setState(LoadState state) {
            this.state = state;
            setChanged();
            notifyObservers(state);
        }

        @Override
        public synchronized void addObserver(Observer observer) {
            super.addObserver(observer);
            // Pushing the current state to each new observer means one added after loading
            // finished still receives the final result at once.
            observer.update(this, state);
        }

        public synchronized LoadState getState() {
            return state;
        }
    }

    final StateObservable stateHolder = new StateObservable();

    public FfmpegManager(Activity activity) {
        loader = new FfmpegLoader(activity, new ResultCallback<Void>() {
            @Override
            public void onResult(Result<Void> ret) {
                stateHolder.setState(ret.isSuccess() ? LoadState.SUCCESS : LoadState.FAILURE);
            }
        });

        // STARTED is set before start() because start may call back synchronously when the library
        // is already loaded; the reverse order would overwrite SUCCESS with STARTED.
        stateHolder.setState(LoadState.STARTED);
        loader.start();
    }

    public final void observeState(ResultCallback onFinished, final boolean showDialog) {
        if (showDialog) {
            loader.showProgressDialog();
        }

        final StateObserver observer = new StateObserver(this, showDialog, onFinished);
        stateHolder.addObserver(observer);
    }
}
