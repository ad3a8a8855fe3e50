/*
 * Runs submitted FfmpegTasks one at a time on a single worker thread, in submission order.
 */
package media.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class TaskExecutor {
  private final ExecutorService executor = Executors.newFixedThreadPool(1);

  public void submit(FfmpegTask task, TaskCallback<FfmpegResult> callback) {
    // After shutdown, submissions are dropped without any callback being invoked.
    if (!executor.isShutdown()) {
      executor.submit(new TaskRunner(task, callback));
    }
  }

  public void shutdown() {
    executor.shutdown();
  }

}
