/*
 * Trims an over-long recording: it asks VideoEditLauncher to clip path using the overflow and the
 * maximum length, both in milliseconds, and to write the result to outputPath. On success the
 * original file is deleted and a thumbnail is made for the clip; on failure nothing more is done.
 */
package cn.m4399.operate.video.record.container;

import app.operate.Result;
import app.operate.ResultCallback;
import app.store2.FileUtils;
import videoedit.VideoEditLauncher;

final class VideoTrimTask implements Runnable {
  final RecordManager manager;
  final String path;
  final long overflowDuration;
  final long maxDuration;
  final String outputPath;

  VideoTrimTask(
      RecordManager manager,
      String path,
      long overflowDuration,
      long maxDuration,
      String outputPath) {
    this.manager = manager;
    this.path = path;
    this.overflowDuration = overflowDuration;
    this.maxDuration = maxDuration;
    this.outputPath = outputPath;
  }

  @Override
  public void run() {
    VideoEditLauncher.clipVideo(path,
        overflowDuration, maxDuration, outputPath, new ResultCallback<Void>() {
          @Override
          public void onResult(Result<Void> result) {
            if (result.isSuccess()) {
              FileUtils.deleteFile(path);
              manager.fileStore.generateThumbnail(2, outputPath);
            }
          }
        });
  }
}
