/*
 * Posted to the main-thread handler to hand a failure thrown while processing to the callback's
 * onError.
 */
package media.task;

final class ErrorNotifier implements Runnable {
  final TaskCallback callback;
  final Throwable error;

  ErrorNotifier(TaskCallback callback, Throwable error) {
    this.callback = callback;
    this.error = error;
  }

  @Override
  public void run() {
    callback.onError(error);
  }
}
