/*
 * Manages recording files in the external op_video folder and their rows in the video database. It
 * hands out new recording paths and probes finished files in a background task for duration and a
 * cover frame. It then inserts a VideoRecord, and serves lookups and deletions by path. Every
 * database call holds one static lock, so access is serialized across instances; file deletion in
 * deleteRecord runs outside it.
 */
package video.share;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

import app.operate.Logger;
import app.operate.SdkContext;
import app.store2.FileUtils;

import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.video.record.container.RecordSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

public final class VideoRecordStore {

    // 视频文件存储目录
    private final String videoDir;
    // 录屏储存接口
    private final VideoRecordDao database;
    // 数据库读写锁
    private static final Object lock = new Object();
    // 当前录制使用的视频文件路径
    private String currentPath;

    public VideoRecordStore() {
        Context context = SdkContext.getContext();
        videoDir = FileUtils.joinPath(context.getExternalFilesDir(null).getAbsolutePath(), "op_video");
        database = new VideoRecordDao();
    }

    /**
     * Rounds to whole seconds and drops hours when there are none: 65,000 ms gives 65 s, "01:05";
     * 3,725,400 ms gives 3725 s, "1:02:05".
     */
    public static String formatDuration(long duration) {
        long totalSeconds = Math.round(duration / 1000f);
        long hours = totalSeconds / 3600, minutes = totalSeconds % 3600 / 60, seconds = totalSeconds % 60;
        if (hours <= 0) {
            return String.format(Locale.CHINA, "%02d:%02d", minutes, seconds);
        }
        return String.format(Locale.CHINA, "%d:%02d:%02d", hours, minutes, seconds);
    }

    public static boolean fileExists(VideoRecord record) {
        return new File(record.getMp4Path()).exists();
    }

    void saveRecord(VideoRecord record) {
        synchronized (lock) {
            database.insert(record);
        }
    }

    /**
     * Files go first and outside the lock; with isFile false only the row for record.key is
     * removed, as ShareCheckCallback uses it.
     */
    public void deleteRecord(VideoRecord record, boolean isFile) {
        if (isFile) {
            FileUtils.deleteFile(record.getMp4Path());
            FileUtils.deleteFile(record.getThumbnailPath());
        }
        synchronized (lock) {
            database.delete(record.key);
        }
    }

    /**
     * Non-static so it can call saveRecord on this store; the lint warning about holding the outer
     * object is suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    private final class ThumbnailTask extends AsyncTask<String, Void, Void> {

        /**
         * Inserts a record even when no frame was found or writing the cover threw an IOException.
         */
        private void saveThumbnail(String mp4Path, long duration, int type, Bitmap thumbnail) {
            String thumbnailPath = "";
            if (thumbnail != null) {
                try {
                    // Every ".mp4" in the path is replaced: /op_video/123.mp4 becomes
                    // /op_video/123-thumbnail.jpg. The path stays in the record even if the write
                    // below fails.
                    thumbnailPath = mp4Path.replace(".mp4", "-thumbnail.jpg");
                    // 保存缩略图
                    File videoFile = new File(thumbnailPath);
                    FileOutputStream fos = new FileOutputStream(videoFile);
                    thumbnail.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                    fos.close();
                    Logger.debugFormat("write thumbnail %s success", thumbnailPath);
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            // 生成录屏数据
            VideoRecord record = new VideoRecord(type, duration, mp4Path,
                    thumbnailPath, OperateSdk.getInstance().getUser().uid);
            // 插入数据库
            saveRecord(record);
        }

        @Override
        protected Void doInBackground(String... params) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                // 参数接收
                String mp4Path = params[0];
                retriever.setDataSource(mp4Path);

                // params[1] is the type as a decimal string, as generateThumbnail passes it.
                int type = Integer.parseInt(params[1]);
                // A file without a duration entry makes parseLong throw, and the catch below then
                // ends the task with no record; zero or negative durations also save nothing.
                long duration = type == 2 ?
                        RecordSettings.getDuration() * 1000L :
                        Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                if (duration <= 0) {
                    return null;
                }
                // 依次尝试前几帧（间隔 0.5 秒），取到第一张非空帧为止
                Bitmap bitmap = null;
                // Times are in microseconds: i from 0 to 4 gives 0 through 2,000,000, so at most 2
                // s in. If every try is null, saveThumbnail still runs with no frame.
                for (int i = 0; i < 5; ++i) {
                    bitmap = retriever.getFrameAtTime(500000 * i, MediaMetadataRetriever.OPTION_CLOSEST);
                    if (null != bitmap) {
                        break;
                    }
                }
                saveThumbnail(mp4Path, duration, type == 2 ? 0 : type, bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                //ensure the release process for all kinds of exception
                try {
                    retriever.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }
    }


    /**
     * 异步读取视频时长并生成缩略图，完成后写入录屏记录。
     *
     * @param type 为 2 时时长取自录制设置，记录类型存为 0；其他值按原样存入记录
     */
    public void generateThumbnail(int type, String videoPath) {
        // Uses the shared thread pool instead of the serial default, so probes can overlap; the
        // static lock still serializes their inserts.
        ThumbnailTask task = new ThumbnailTask();
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, videoPath, String.valueOf(type));
    }

    public String newVideoPath() {
        return FileUtils.joinPath(videoDir, System.currentTimeMillis() + ".mp4");
    }

    /**
     * With isCreate true it ensures the folder, stores a new timestamped path as currentPath and
     * creates an empty file. It returns null if ensureDirectoryPath reports failure or the file
     * already exists. With false it returns the last path made, or null if none was.
     */
    public String createVideoFile(boolean isCreate) {
        if (isCreate) {
            if (!FileUtils.ensureDirectoryPath(FileUtils.joinPath(videoDir))) {
                return null;
            }
            currentPath = FileUtils.joinPath(videoDir, System.currentTimeMillis() + ".mp4");
            boolean isSuccess = true;
            try {
                isSuccess = new File(currentPath).createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (isSuccess) {
                Logger.debugFormat("use video file: %s", currentPath);
                return currentPath;
            }
        } else {
            return currentPath;
        }
        return null;
    }

    public VideoRecord findRecord(String videoPath) {
        synchronized (lock) {
            return database.findByKey(videoPath);
        }
    }

    public VideoRecord[] getPublishedRecords() {
        synchronized (lock) {
            return database.queryByPublished(1);
        }
    }

    /**
     * Returns the first entry queryAll gives, or null for an empty table; which record counts as
     * latest depends on that query's order.
     */
    public VideoRecord getLatestRecord() {
        synchronized (lock) {
            VideoRecord[] records = database.queryAll();
            return records.length > 0 ? records[0] : null;
        }
    }

    public VideoRecord[] getVideoRecords() {
        synchronized (lock) {
            return database.queryByType(0);
        }
    }

    public VideoRecord[] getDraftRecords() {
        synchronized (lock) {
            return database.queryByType(1);
        }
    }

    /**
     * Calls ensureDirectoryPath on each call, ignores its result and returns the path.
     */
    public String getVideoDir() {
        FileUtils.ensureDirectoryPath(videoDir);
        return videoDir;
    }

    /**
     * Deletes by the video path as key, as PublishCallback calls it; files are untouched.
     */
    public void deleteRecordByKey(String videoPath) {
        synchronized (lock) {
            database.deleteByKey(videoPath);
        }
    }
}
