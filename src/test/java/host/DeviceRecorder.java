/*
 * The host's part: the device's media recorder. Robolectric's writes no file; this one, when the
 * app stops it, leaves at its output path a clip of the recorded length and size, made with
 * Debian's ffmpeg, and the device's media retriever and player then report its length and first
 * frame, as a device's decoders would. The length is the wall clock's, which the app's own
 * recording counter also follows. It supplies nothing of the app.
 */
package host;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;

@Implements(MediaRecorder.class)
public class DeviceRecorder extends ShadowMediaRecorder {
    private long started;

    @Implementation
    @Override
    protected void start() {
        super.start();
        started = System.currentTimeMillis();
    }

    @Implementation
    @Override
    protected void stop() {
        super.stop();
        int millis = (int) (System.currentTimeMillis() - started);
        String path = getOutputPath();
        int width = Math.max(getVideoWidth() / 2 * 2, 2);
        int height = Math.max(getVideoHeight() / 2 * 2, 2);
        try {
            Process ffmpeg = new ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "testsrc=duration="
                    + millis / 1000.0 + ":size=" + width + "x" + height + ":rate=" + Math.max(getVideoFrameRate(), 1),
                    "-pix_fmt", "yuv420p", "-y", path).inheritIO().start();
            if (ffmpeg.waitFor() != 0) {
                throw new IllegalStateException("ffmpeg made no clip at " + path);
            }
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(millis));
        ShadowMediaMetadataRetriever.addFrame(path, 0, Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(millis, 0));
    }
}
