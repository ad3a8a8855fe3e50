/*
 * Executor job that runs a task's execute on the worker thread with its callback.
 */
package media.task;

final class TaskRunner implements Runnable {
  final BackgroundTask task;
  final TaskCallback callback;

  TaskRunner(FfmpegTask task, TaskCallback callback) {
    this.task = task;
    this.callback = callback;
  }

  @Override
  public void run() {
    task.execute(callback);
  }
}
