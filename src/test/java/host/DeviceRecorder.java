/*
 * The host's part: the device's media recorder and what reads the videos on the device. Robolectric's
 * recorder writes no file; this one opens its output file when it starts and writes into it, by the
 * time the app stops it, a clip of the recorded length and size, made with Debian's ffmpeg: as on a
 * device, a file deleted while it records stays gone. Its length is the wall clock's, which the
 * app's own recording counter also follows. The device's media retriever and player report the
 * length of any video file on the device and its frame at any time of it, read with Debian's
 * ffprobe and ffmpeg, as a device's decoders would. It supplies nothing of the app.
 */
package host;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;

import com.google.common.io.ByteStreams;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

@Implements(MediaRecorder.class)
public class DeviceRecorder extends ShadowMediaRecorder {
    /** The length in ms of each video file read, by its path, size and time of change. */
    private static final Map<String, Integer> lengths = new HashMap<>();
    private long started;
    private OutputStream output;

    @Implementation
    @Override
    protected void start() {
        super.start();
        started = System.currentTimeMillis();
        try {
            output = new FileOutputStream(getOutputPath());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Implementation
    @Override
    protected void stop() {
        super.stop();
        int millis = (int) (System.currentTimeMillis() - started);
        int width = Math.max(getVideoWidth() / 2 * 2, 2);
        int height = Math.max(getVideoHeight() / 2 * 2, 2);
        File clip = temp(".mp4");
        ffmpeg("-f", "lavfi", "-i", "testsrc=duration=" + millis / 1000.0 + ":size=" + width + "x" + height
                + ":rate=" + Math.max(getVideoFrameRate(), 1), "-pix_fmt", "yuv420p", "-y", clip.getPath());
        try (OutputStream out = output) {
            Files.copy(clip.toPath(), out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        } finally {
            clip.delete();
        }
    }

    /** The device's player reads the length of the video files it is given. */
    static void readVideos() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            Integer millis = read(ReflectionHelpers.getField(source, "dataSource"));
            return millis == null ? null : new ShadowMediaPlayer.MediaInfo(millis, 0);
        });
    }

    /**
     * Reads a video file on the device once (again when it changed): its length and first frame,
     * which the retriever then reports; the length in ms, or null when no video file is there.
     */
    static synchronized Integer read(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        String key = path + " " + file.length() + " " + file.lastModified();
        if (!lengths.containsKey(key)) {
            String seconds = run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", path).trim();
            int millis = (int) Math.round(Double.parseDouble(seconds) * 1000);
            File frame = temp(".png");
            ffmpeg("-i", path, "-frames:v", "1", "-y", frame.getPath());
            ShadowMediaMetadataRetriever.addFrame(path, 0, BitmapFactory.decodeFile(frame.getPath()));
            frame.delete();
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(millis));
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(millis, 0));
            lengths.put(key, millis);
        }
        return lengths.get(key);
    }

    private static File temp(String suffix) {
        try {
            return File.createTempFile("device", suffix);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void ffmpeg(String... args) {
        String[] command = new String[args.length + 3];
        command[0] = "ffmpeg";
        command[1] = "-v";
        command[2] = "error";
        System.arraycopy(args, 0, command, 3, args.length);
        run(command);
    }

    /** Runs a program of the machine; what it printed. One that fails, as on a file it cannot read, throws. */
    private static String run(String... command) {
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            String out = new String(ByteStreams.toByteArray(process.getInputStream()), StandardCharsets.UTF_8);
            if (process.waitFor() != 0) {
                throw new IllegalArgumentException(command[0] + ": " + out.trim());
            }
            return out;
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The device's media retriever: it reads the video file it is given. */
    @Implements(MediaMetadataRetriever.class)
    public static class Retriever extends ShadowMediaMetadataRetriever {
        private String path;

        @Implementation
        @Override
        protected void setDataSource(String path) {
            read(path);
            super.setDataSource(path);
            this.path = path;
        }

        /** The frame at that time of the clip, or at its last moment for a time past its end, decoded with ffmpeg. */
        @Implementation
        @Override
        protected Bitmap getFrameAtTime(long timeUs, int option) {
            Bitmap stored = super.getFrameAtTime(timeUs, option);
            Integer millis = path == null || stored != null ? null : read(path);
            if (millis == null) {
                return stored;
            }
            double seconds = Math.max(0, Math.min(timeUs / 1e6, millis / 1000.0 - 0.1));
            File frame = temp(".png");
            try {
                ffmpeg("-ss", String.format(Locale.ROOT, "%.6f", seconds), "-i", path, "-frames:v", "1", "-y", frame.getPath());
                return BitmapFactory.decodeFile(frame.getPath());
            } finally {
                frame.delete();
            }
        }
    }
}
