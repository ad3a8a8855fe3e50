/*
 * Posted to the main-thread handler to pass one progress fraction to the callback's onProgress.
 */
package media.task;

final class ProgressNotifier implements Runnable {
  final TaskCallback callback;
  final float progress;

  ProgressNotifier(TaskCallback callback, float progress) {
    this.callback = callback;
    this.progress = progress;
  }

  @Override
  public void run() {
    callback.onProgress(progress);
  }
}
