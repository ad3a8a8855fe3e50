/*
 * Runs on the main thread, reporting progress 1 before calling onSuccess, so listeners see
 * completion before the result.
 */
package media.task;

final class SuccessNotifier implements Runnable {
  final TaskCallback callback;
  final Object result;

  SuccessNotifier(TaskCallback callback, FfmpegResult result) {
    this.callback = callback;
    this.result = result;
  }

  @Override
  public void run() {
    callback.onProgress(1f);
    callback.onSuccess(result);
  }
}
