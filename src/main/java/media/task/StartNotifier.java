/*
 * Runs on the main thread to signal start, then reports progress 0.
 */
package media.task;

final class StartNotifier implements Runnable {
  final TaskCallback callback;

  StartNotifier(TaskCallback callback) {
    this.callback = callback;
  }

  @Override
  public void run() {
    callback.onStart();
    callback.onProgress(0f);
  }
}
