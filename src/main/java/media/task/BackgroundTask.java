package media.task;

import android.os.Handler;
import android.os.Looper;

/**
 * Used to build a background task interface, abstracting three cyclic
 * operations of a task: task start, progress synchronization, and termination.
 */
public abstract class BackgroundTask<T> {

  protected interface TaskContext {
    void onProgress(float fraction);
  }

  /**
   * All notifications are posted to the main looper, so they arrive in order on the UI thread.
   */
  final Handler mainHandler = new Handler(Looper.getMainLooper());

  /**
   * process runs on the calling thread. Start is posted first, then progress, then exactly one of
   * success or error. Any Throwable becomes onError.
   */
  final void execute(final TaskCallback<T> callback) {
    mainHandler.post(new StartNotifier(callback));

    try {
      FfmpegResult result = process(new TaskContext() {
        @Override
        public void onProgress(float fraction) {
          mainHandler.post(new ProgressNotifier(callback, fraction));
        }
      });
      mainHandler.post(new SuccessNotifier(callback, result));
    } catch (Throwable e) {
      mainHandler.post(new ErrorNotifier(callback, e));
    }
  }

  protected abstract FfmpegResult process(TaskContext callback);
}
