/*
 * Holds the outcome of one FfmpegTask run: its result code and elapsed milliseconds.
 */
package media.task;

public final class FfmpegResult {
  public final int exitCode;
  public final long duration;

  public FfmpegResult(int exitCode, String logFile, long duration) {
    this.exitCode = exitCode;
    this.duration = duration;
  }
}
