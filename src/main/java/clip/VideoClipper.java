/*
 * Builds ffmpeg argument lists that trim a source video and runs them on this instance's own
 * executor, either re-encoding (clip) or copying streams unchanged (fastCopy). Each call creates a
 * SpeedRecord that serves as the task's progress parameters. Through ClipProgressForwarder, the
 * same record stores the measured speed of a successful run. Later runs of the same mode read that
 * speed back to estimate progress. cancel shuts down the one executor, so it affects only tasks
 * submitted through this instance.
 */
package clip;

import java.io.File;

import app.store2.PrefStore;
import media.task.FfmpegTask;
import media.task.TaskExecutor;
import report.ReportBuilder;

/**
 * 使用 ffmpeg 进行视频裁剪工具。
 * 在裁剪的过程中会记录裁剪速度，以修正裁剪进度。
 */
public final class VideoClipper {
    final private TaskExecutor taskRunner = new TaskExecutor();

    /**
     * 裁剪视频
     *
     * @param path       原片
     * @param start      裁剪开始
     * @param duration   结束时间
     * @param targetPath 目标文件
     * @param listener   裁剪回调
     * @return 任务
     */
    public final FfmpegTask clip(
            String path,
            long start,
            long duration,
            String targetPath,
            ClipListener listener
    ) {
        ReportBuilder builder = new ReportBuilder(1);
        builder.addInput(path);
        builder.addSeek(start);
        builder.addDuration(duration);
        builder.addThreads();
        builder.addVideoCodec("libopenh264");    // 视频编码格式 libopenh264
        builder.addKeyFrames();
        builder.addVsync();
        builder.addAudioCodec("aac");
        builder.addOverwrite();
        // The target path goes last so ffmpeg reads it as the output after all the options.
        builder.addArg(targetPath);
        String[] ffargv = builder.toArgs();

        // The "clip" prefix keeps the re-encode speed apart from the stream-copy speed kept under
        // "fast_clip".
        SpeedRecord tracker = new SpeedRecord("clip", path);
        FfmpegTask task = new FfmpegTask(ffargv, tracker);

        ClipProgressForwarder taskCallback = new ClipProgressForwarder(listener, tracker);
        taskRunner.submit(task, taskCallback);
        return task;
    }

    public void fastCopy(
            String path,
            long start,
            long duration,
            String targetPath,
            ClipListener listener
    ) {
        ReportBuilder builder = new ReportBuilder(1);
        builder.addInput(path);
        builder.addSeek(start);
        builder.addDuration(duration);
        // Both streams use copy, so data passes through without re-encoding and none of clip's
        // encoder options are added.
        builder.addVideoCodec("copy");
        builder.addAudioCodec("copy");
        builder.addOverwrite();
        builder.addArg(targetPath);
        String[] ffargv = builder.toArgs();

        SpeedRecord tracker = new SpeedRecord("fast_clip", path);
        FfmpegTask task = new FfmpegTask(ffargv, tracker);

        ClipProgressForwarder taskCallback = new ClipProgressForwarder(listener, tracker);
        taskRunner.submit(task, taskCallback);
    }

    /**
     * 取消裁剪
     */
    public final void cancel() {
        taskRunner.shutdown();
    }

    /**
     * 裁剪倍速记录，以修正进度显示
     */
    static final class SpeedRecord implements FfmpegTask.ProgressParams {
        private final String speedKey;
        private final float fileLength;

        public SpeedRecord(String prefix, String in) {
            speedKey = "video_edit_fun_speed_" + prefix;
            // File.length() returns 0 for a missing file, so every speed recorded for that input
            // is 0.
            this.fileLength = new File(in).length();
        }

        @Override
        public float getProgressRange() {
            PrefStore pref = PrefStore.getInstance();
            return pref.getFloat(1024f, speedKey);
        }

        @Override
        public float getExpectedDuration() {
            return fileLength;
        }

        public void recordSpeed(long duration) {
            // Bytes per unit of run duration. For example, a 10,000,000-byte source finishing in
            // 4000 stores 2500. The division is done in float, so a zero duration stores infinity
            // instead of throwing.
            float speed = fileLength / duration;
            PrefStore pref = PrefStore.getInstance();
            pref.putFloat(speed, speedKey);
            pref.commit();
        }
    }
}
