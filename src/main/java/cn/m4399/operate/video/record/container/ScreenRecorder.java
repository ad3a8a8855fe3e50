/*
 * Captures the screen into an MP4 file through MediaRecorder and a virtual display. The
 * constructor picks the output size once and stores it as {width, height, frame rate}. It starts
 * from a base side of 480 or 720, stretches it to the real display's aspect ratio, then fits it to
 * an H.264 (video/avc) codec's limits. startRecording configures the recorder from that size and
 * the voice setting, then attaches a virtual display to the recorder's input surface.
 * stopRecording tears both down and clears the fields.
 */
package cn.m4399.operate.video.record.container;

import android.content.Context;
import android.hardware.display.VirtualDisplay;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import cn.m4399.operate.support.component.webview.AndroidCompat;

/**
 * 屏幕录像机，执行实际的录像控制。
 */
final class ScreenRecorder {
    /**
     * Display density from the context's resources, passed on to the virtual display.
     */
    private final int densityDpi;
    /**
     * Holds {width, height, frames per second}; fixed after construction and shared by the
     * recorder and the virtual display.
     */
    private final int[] videoSize;
    /**
     * recorder and virtualDisplay are non-null only between a successful startRecording and
     * stopRecording.
     */
    MediaRecorder recorder;
    VirtualDisplay virtualDisplay;
    /**
     * Callers assign this before startRecording; it goes straight to setOutputFile.
     */
    String outputPath;

    public ScreenRecorder(Context context) {
        // 基准边长：28 以下使用 480，否则 720
        int w = Build.VERSION.SDK_INT < 28 ? 480 : 720, h = w;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        densityDpi = metrics.densityDpi;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager)
                context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        display.getRealMetrics(displayMetrics);
        // The base side is stretched along the longer real side. On SDK 28+, a 1080 x 2340
        // portrait display gives 720 x 1560, and a 2340 x 1080 landscape display gives 1560 x 720.
        if (displayMetrics.heightPixels > displayMetrics.widthPixels) {
            h = (int) (((float) displayMetrics.heightPixels / displayMetrics.widthPixels) * w);
        } else {
            w = (int) (((float) displayMetrics.widthPixels / displayMetrics.heightPixels) * h);
        }
        // 一些android机型不支持 {w, h} 对应的视频宽高，需要调整输出的视频大小。
        MediaCodecList mediaCodecList = new MediaCodecList(0);
        MediaCodecInfo[] codecInfos = mediaCodecList.getCodecInfos();
        int size[] = {w, h, 30};
        double scale = 0.0;
        MediaCodecInfo.VideoCapabilities codec = null;
        for (MediaCodecInfo codecInfo : codecInfos) {
            String types[] = codecInfo.getSupportedTypes();
            for (String type : types) {
                if (type.equalsIgnoreCase("video/avc")) {
                    MediaCodecInfo.CodecCapabilities codecCapabilities =
                            codecInfo.getCapabilitiesForType("video/avc");
                    if (codecCapabilities != null && codecCapabilities.getVideoCapabilities() != null) {
                        MediaCodecInfo.VideoCapabilities videoCapabilities =
                                codecCapabilities.getVideoCapabilities();
                        int widthUpper = videoCapabilities.getSupportedWidths().getUpper();
                        int heightUpper = videoCapabilities.getSupportedHeights().getUpper();
                        // Width and height are rounded down to the codec's alignment; for example,
                        // 1560 with an alignment of 16 becomes 1552.
                        int alignedWidth = (w % videoCapabilities.getWidthAlignment()) != 0 ?
                                w - (w % videoCapabilities.getWidthAlignment()) : w;
                        int alignedHeight = (h % videoCapabilities.getHeightAlignment()) != 0 ?
                                h - (h % videoCapabilities.getHeightAlignment()) : h;
                        // The first AVC codec that supports the aligned size wins and its size is
                        // used. The frame rate stays 30 unless the codec's maximum for that size
                        // is lower.
                        if (widthUpper >= alignedWidth && heightUpper >= alignedHeight
                                && videoCapabilities.isSizeSupported(alignedWidth, alignedHeight)) {
                            size[0] = alignedWidth;
                            size[1] = alignedHeight;
                            int scaleFrameRate = videoCapabilities
                                    .getSupportedFrameRatesFor(alignedWidth, alignedHeight)
                                    .getUpper()
                                    .intValue();
                            if (scaleFrameRate < 30) {
                                size[2] = scaleFrameRate;
                            }
                            videoSize = size;
                            return;
                        }

                        // Scale for vertical-landscape.
                        double scaleWidth = (double) widthUpper / (double) w;
                        double scaleHeight = (double) heightUpper / (double) h;
                        double scaleSize = Math.min(scaleWidth, scaleHeight);
                        if (scaleSize > scale) {
                            scale = Math.min(scaleSize, 1);
                            codec = videoCapabilities;
                        }
                    }
                }
            }
        }

        // 查找到视频按比例计算可行的缩放
        int scaleVideoWidth = (int) ((double) w * scale);
        int scaleVideoHeight = (int) ((double) h * scale);
        int scaleFrameRate = size[2];
        // 调整到最接近的宽度、高度和帧率
        if (null != codec) {
            scaleVideoWidth = (scaleVideoWidth % codec.getWidthAlignment()) != 0
                    ? scaleVideoWidth - (scaleVideoWidth % codec.getWidthAlignment())
                    : scaleVideoWidth;
            scaleVideoHeight = (scaleVideoHeight % codec.getHeightAlignment()) != 0
                    ? scaleVideoHeight - (scaleVideoHeight % codec.getHeightAlignment())
                    : scaleVideoHeight;

            scaleFrameRate = codec.getSupportedFrameRatesFor(scaleVideoWidth, scaleVideoHeight)
                    .getUpper()
                    .intValue();
            scaleFrameRate = scaleFrameRate >= 30 ? 30 : scaleFrameRate;
        }
        int[] video = {scaleVideoWidth, scaleVideoHeight, scaleFrameRate};
        videoSize = video;
    }

    void startRecording(MediaProjection mediaProjection) {
        boolean enableAudio = RecordSettings.isVoiceSwitchOn();
        // MediaRecorder needs sources before the output format, and the file, size and encoders
        // after it. The audio source and the audio encoder are set only when voice is switched on.
        recorder = new MediaRecorder();
        if (enableAudio) {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        }
        recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setOutputFile(outputPath);
        recorder.setVideoSize(videoSize[0], videoSize[1]);
        recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        if (enableAudio) {
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        }
        // Bit rate is width x height x fps / 30 x 6 in integer math; for example, 720 x 1560 at 30
        // fps gives 6,739,200 bps.
        recorder.setVideoEncodingBitRate(videoSize[0] * videoSize[1] * videoSize[2] / 30 * 6);
        recorder.setVideoFrameRate(videoSize[2]);

        try {
            recorder.prepare();
        } catch (Exception e) {
            e.printStackTrace();
            recorder.release();
            recorder = null;
            throw new IllegalStateException(e);
        }

        int captureWidth = videoSize[0];
        int captureHeight = videoSize[1];
        Surface surface = recorder.getSurface();
        // Android 14 starts no capture from a projection without a callback registered on it.
        mediaProjection.registerCallback(new MediaProjection.Callback() {
        }, null);
        // The virtual display renders at the encoder's size straight into the recorder's input
        // surface.
        virtualDisplay = AndroidCompat.createVirtualDisplay(mediaProjection,
                captureWidth, captureHeight, densityDpi, surface);
    }

    void stopRecording() {
        // The virtual display is released first so no more frames reach the recorder's surface
        // while it stops.
        if (virtualDisplay != null) {
            virtualDisplay.setSurface(null);
            virtualDisplay.release();
            virtualDisplay = null;
        }
        if (recorder != null) {
            try {
                // stop can throw, for example when no frames were captured. The recorder is then
                // reset so release still runs, and both fields end null, so a second call does
                // nothing.
                recorder.stop();
            } catch (Exception e) {
                e.printStackTrace();
                recorder.reset();
            }
            recorder.release();
            recorder = null;
        }
    }
}
