package media.task;

/**
 * Used to build a listener interface, abstracting the three cyclic operations
 * of a task: task start, progress synchronization, and termination.
 */
public interface TaskCallback<T> {
  /**
   * Called on the main thread. A successful run reports progress from 0 up to 1.
   */
  void onStart();

  void onProgress(float progress);

  /**
   * Called when the task result has been returned.
   *
   * @param result The result value returned.
   */
  void onSuccess(T result);

  /**
   * Called when the task fails.
   *
   * @param error Occurred error.
   */
  void onError(Throwable error);
}
