/*
 * Runs one Ffmpeg command synchronously on the worker thread that executes this BackgroundTask,
 * and simulates progress while the blocking call runs. process starts a ProgressSimulator on the
 * main looper, calls Ffmpeg.exec and then waitFor, and stops the simulator in a finally block
 * before building the result. The value returned by exec is kept in a volatile field so that
 * cancel, called from another thread, can pass it to Ffmpeg.cancel while the run is in progress.
 */
package media.task;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import app.operate.Logger;
import app.operate.SdkContext;
import app.store2.FileUtils;

import cn.m4399.operate.ffmpeg.Ffmpeg;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

public final class FfmpegTask extends BackgroundTask<FfmpegResult> {
  private final String[] args;
  private final ProgressParams paramsProvider;
  private volatile int exitCode;

  public FfmpegTask(String[] args, ProgressParams paramsProvider) {
    this.args = args;
    this.paramsProvider = paramsProvider;
  }

  @Override
  protected FfmpegResult process(final TaskContext callback) {
    // Taken before the log file is set up, so the reported duration includes that setup.
    final long start = SystemClock.elapsedRealtime();
    String logFile = null;
    // A temp log file is created only in debug mode; if creating it fails, logFile stays null and
    // the command still runs.
    if (Logger.isDebugEnabled()) {
      try {
        File dir = new File(SdkContext.getContext().getFilesDir(), "m4399_temp");
        FileUtils.ensureDirectory(dir);
        logFile = File.createTempFile("ffmpeg_cmd_", ".log", dir).toString();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }

    final ProgressSimulator progressSimulator = new ProgressSimulator(paramsProvider.getExpectedDuration(),
        paramsProvider.getProgressRange(), callback);
    progressSimulator.start();

    int result;
    try {
      exitCode = Ffmpeg.exec(args, logFile);
      // A positive value from exec is waited on and waitFor supplies the result; zero or a
      // negative value becomes -1 without waiting.
      result = exitCode > 0 ? Ffmpeg.waitFor(exitCode) : -1;
      // Cleared as soon as waiting ends so a later cancel sees 0 and does nothing; the finally
      // block clears it again when exec or waitFor throws.
      exitCode = 0;
      if (logFile != null) {
        Logger.logError(FileUtils.readText(new File(logFile)));
      }
    } finally {
      exitCode = 0;
      // stop only flips the running flag; already posted progress tasks see it on their next run
      // and stop rescheduling.
      progressSimulator.stop();
    }

    long duration = SystemClock.elapsedRealtime() - start;
    if (Logger.isDebugEnabled()) {
      Logger.logErrorFormat("duration:%d", duration);
    }
    return new FfmpegResult(result, logFile, duration);
  }

  public void cancel() {
    // Read once into a local so the check and the cancel call use the same value even if process
    // clears the field meanwhile.
    int taskId = exitCode;
    if (taskId > 0) {
      Ffmpeg.cancel(taskId);
    }
  }

  public interface ProgressParams {
    float getExpectedDuration();

    float getProgressRange();
  }

  /**
   * Simulates progress reporting while the task runs: first based on the
   * expected duration up to 0.94, then by small steps up to 0.99.
   */
  protected final static class ProgressSimulator {
    /**
     * Static and bound to the main looper, so every simulator's ticks run on the main thread.
     */
    private final static Handler handler = new Handler(Looper.getMainLooper());
    private final float expectedDuration;
    private final float progressRange;
    private final TaskContext listener;
    /**
     * Written on the worker thread by start and stop and read on the main thread by each tick, so
     * it must be atomic.
     */
    private final AtomicBoolean running = new AtomicBoolean(false);

    public ProgressSimulator(float expectedDuration, float progressRange, TaskContext listener) {
      this.expectedDuration = expectedDuration;
      this.progressRange = progressRange;
      this.listener = listener;
    }

    public void start() {
      running.set(true);
      // Timed phase first; when it reaches 0.94 its callback starts the increment phase from that
      // value.
      handler.post(new TimedProgressTask(new ProgressListener() {
        @Override
        public void onProgress(float progress) {
          // Continue slowly once the timed estimate is used up.
          new ProgressIncrementTask(new ProgressListener() {
            @Override
            public void onProgress(float progress) {
            }
          }, progress).run();
        }
      }));
    }

    public void stop() {
      running.set(false);
    }

    interface ProgressListener {
      void onProgress(float progress);
    }

    /**
     * Adds a small fixed step every 33 milliseconds until 0.99 is passed.
     */
    private final class ProgressIncrementTask extends ProgressTask {
      public ProgressIncrementTask(ProgressListener callback, float progress) {
        super(callback);
        this.progress = progress;
      }

      private float progress;

      @Override
      public void run() {
        if (!running.get()) {
          return;
        }

        // From 0.94, passing 0.99 takes about 0.05 / 0.0000275 ≈ 1818 ticks, about 60 seconds at
        // 33 ms each.
        progress += 2.7500006e-05f;

        // Once past 0.99 the value goes to the no-op callback and nothing is reposted, so the
        // listener's last value is at most 0.99.
        if (progress > 0.99f) {
          report(progress);
        } else {
          listener.onProgress(progress);
          handler.postDelayed(this, 33);
        }
      }
    }

    private final class TimedProgressTask extends ProgressTask {
      final long startTime = SystemClock.elapsedRealtime();

      public TimedProgressTask(ProgressListener callback) {
        super(callback);
      }

      @Override
      public void run() {
        if (!running.get()) {
          return;
        }

        long duration = SystemClock.elapsedRealtime() - startTime;
        // With range 1 and expectedDuration 10000, 5000 ms elapsed gives 0.5 and the cap is
        // reached after 9400 ms.
        float progress = progressRange * duration / expectedDuration;
        if (progress > 0.94f) {
          report(0.94f);
        } else {
          listener.onProgress(progress);
          handler.postDelayed(this, 33);
        }
      }
    }

    private abstract static class ProgressTask implements Runnable {
      private final ProgressListener callback;

      public ProgressTask(ProgressListener callback) {
        this.callback = callback;
      }

      protected void report(float progress) {
        // A null callback makes report a no-op, ending the chain quietly.
        if (callback != null) {
          callback.onProgress(progress);
        }
      }
    }
  }
}
