/*
 * Draws a horizontal strip of video thumbnails scaled to the view height and spread over its
 * width. setVideoPath and setDuration reset the range. startLoading then cancels any previous
 * FrameLoader and starts a new one on a fixed thread pool. The loader sizes its cells from the
 * first frame, prefills a list with null slots and splits frame indices across threads by stride.
 * Each worker decodes frames at evenly spaced times, scales them into their slots and calls
 * postInvalidate, so onDraw paints whichever slots are filled. Detaching cancels the loader and
 * shuts the pool down.
 */
package cn.m4399.operate.video.edit.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.MediaMetadataRetriever;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Draws a row of snapshots taken from a video.
 */
public class VideoEditSeekBarSnapshotView extends View {

    /**
     * One thread per processor plus two; with 8 processors the pool and the stride are both 10.
     */
    private static final int THREAD_COUNT = Runtime.getRuntime().availableProcessors() + 2;

    private String videoPath;

    private final Paint paint = new Paint();

    // The frame loader.
    private FrameLoader frameLoader;
    // The background thread pool for loading frames.
    private ExecutorService executorService;
    // The start time of the entire video, in milliseconds.
    private int startOffsetMs;
    // The duration of the entire video, in milliseconds.
    private int durationMs;

    public VideoEditSeekBarSnapshotView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the video path for fetching snapshot.
     *
     * @param videoPath The video path.
     */
    public final void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
        // Both setters reset the start offset to zero, so loading always begins at the start of
        // the video.
        this.startOffsetMs = 0;
        this.durationMs = 0;
    }

    /**
     * Sets the duration of the entire video, or only the displayed area of the
     * video in window.
     *
     * @param durationMs The duration of views, in milliseconds.
     */
    public final void setDuration(int durationMs) {
        this.startOffsetMs = 0;
        this.durationMs = durationMs;
    }

    /**
     * Start loading the snapshots of the video.
     */
    public final synchronized void startLoading() {
        // Cancel the previous loading.
        if (frameLoader != null) {
            // cancel only sets a flag; the old loader's workers stop at their next loop check.
            frameLoader.cancel();
        }

        // Start loading the frames/snapshots.
        if (executorService == null || executorService.isShutdown()) {
            // The pool is rebuilt after onDetachedFromWindow shut it down and set it to null.
            executorService = Executors.newFixedThreadPool(THREAD_COUNT);
        }
        frameLoader = new FrameLoader(videoPath, startOffsetMs, durationMs, THREAD_COUNT, executorService);
        // start decodes the first frame on the calling thread and reads the view's width and
        // height, so the view must already be laid out with a nonzero size.
        frameLoader.start();
    }

    @Override
    protected final synchronized void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (frameLoader != null) {
            frameLoader.cancel();
            frameLoader = null;
        }
        if (executorService != null) {
            // shutdownNow interrupts running workers; together with the cancel flag this stops
            // extraction.
            executorService.shutdownNow();
            executorService = null;
        }
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Refresh frames.
        if (frameLoader != null) {
            float x = 0F;
            // Null slots are skipped, but x still advances, so each thumbnail stays at its index;
            // with cells 50 px wide, index 3 is drawn at x 150.
            for (Bitmap frame : frameLoader.frames) {
                if (frame != null) {
                    canvas.drawBitmap(frame, x, 0F, this.paint);
                }
                x += frameLoader.cellWidth;
            }
        }
    }

    /**
     * The snapshot loader, which loading snapshots from video file.
     */
    final class FrameLoader {

        /**
         * Kept in microseconds because MediaMetadataRetriever.getFrameAtTime takes microseconds.
         */
        private final long startOffsetUs, durationUs;
        private final String path;
        /**
         * Workers set slots while onDraw iterates on the UI thread; the copy-on-write list lets
         * onDraw walk a snapshot without a ConcurrentModificationException.
         */
        private final CopyOnWriteArrayList<Bitmap> frames = new CopyOnWriteArrayList<>();

        /**
         * Makes start run at most once per loader.
         */
        private final AtomicBoolean started = new AtomicBoolean(false);
        private final AtomicBoolean cancelled = new AtomicBoolean(false);

        private final ExecutorService executorService;

        private int frameCount;
        final int threadCount;
        private long delayUs;
        private float cellWidth, cellHeight;

        public FrameLoader(String path, int startOffsetMs, int durationMs, int threadCount, ExecutorService executorService) {
            this.path = path;
            this.startOffsetUs = startOffsetMs * 1000L;
            this.durationUs = durationMs * 1000L;
            this.threadCount = threadCount;
            this.executorService = executorService;
        }

        /**
         * Walks indices start, start+step, and so on through end, using a retriever owned by this
         * call so threads don't share one.
         */
        void extractFrames(FrameLoader loader, int start, int end, int step) {
            final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(loader.path);
                while (!loader.cancelled.get() && start <= end) {
                    // The frame time is index times delay plus offset; with 10 s over 8 frames the
                    // delay is 1,250,000 us, and index 3 asks for 3.75 s, returning the nearest
                    // sync frame.
                    final Bitmap from = retriever.getFrameAtTime(loader.delayUs * start + loader.startOffsetUs,
                            MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                    // A missing frame leaves its slot null; the loop moves on to the next index.
                    if (from == null) {
                        start = start + step;
                        continue;
                    }
                    final float width = loader.cellWidth;
                    final float height = loader.cellHeight;
                    Matrix matrix = new Matrix();
                    // Scales independently on both axes so the bitmap fills one cell exactly.
                    matrix.setScale(width / from.getWidth(), height / from.getHeight());
                    final Bitmap to = Bitmap.createBitmap(from, 0, 0, from.getWidth(), from.getHeight(), matrix, true);
                    // The slot exists because start prefilled frameCount nulls, and end never
                    // exceeds frameCount minus one.
                    loader.frames.set(start, to);
                    // Refresh view.
                    loader.outerView().postInvalidate();
                    start = start + step;
                }
            } finally {
                try {
                    // Released in finally so the retriever is freed even when decoding throws.
                    retriever.release();
                } catch (IOException exception) {
                    exception.printStackTrace();
                }
            }
        }

        public void start() {
            // Nothing loads when the duration is zero or negative, so setDuration must have been
            // given a positive value first.
            if (!started.compareAndSet(false, true) || durationUs <= 0) {
                return;
            }
            // Get frame size.
            final MediaMetadataRetriever firstFetcher = new MediaMetadataRetriever();
            final Bitmap firstFrame;
            try {
                firstFetcher.setDataSource(path);
                firstFrame = firstFetcher.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            } finally {
                try {
                    firstFetcher.release();
                } catch (IOException exception) {
                    exception.printStackTrace();
                }
            }
            // Without a first frame no cells are sized and the list stays empty, so onDraw draws
            // nothing.
            if (firstFrame == null) {
                return;
            }
            final View view = outerView();
            final float viewHeight = view.getHeight();
            final int origWidth = firstFrame.getWidth();
            final float frameHeight = viewHeight;
            // frame width
            final float frameWidth = frameHeight / firstFrame.getHeight() * origWidth;
            // frames size
            final int frameCount = (int) (view.getWidth() / frameWidth) + 1;
            final float cellWidth = view.getWidth() / (float) frameCount;
            firstFrame.recycle();

            this.frameCount = frameCount;
            this.cellHeight = frameHeight;
            this.cellWidth = cellWidth;
            // Spreads the frames evenly over the duration; 10 s over 7 frames gives a delay of
            // about 1,428,571 us.
            this.delayUs = (long) (durationUs / (float) frameCount);

            // Prefilling with nulls lets workers set any index in any order.
            this.frames.clear();
            Bitmap[] empties = new Bitmap[this.frameCount];
            Arrays.fill(empties, null);
            this.frames.addAll(Arrays.asList(empties));

            // Load frames in many threads; each thread takes every threadCount-th frame.
            for (int i = 0; i < threadCount; i++) {
                // The end is the last index on this thread's stride below frameCount. With 25
                // frames and 10 threads, thread 0 ends at 20 and does 0, 10 and 20; thread 5's
                // candidate end of 25 drops to 15, so it does 5 and 15. With 7 frames, threads 7
                // to 9 get an end below their start and do nothing.
                int end = i + (frameCount / threadCount) * threadCount;
                if (end >= frameCount) {
                    end -= threadCount;
                }
                SnapshotTask task = new SnapshotTask(this, i, end);
                executorService.submit(task);
            }
        }

        public void cancel() {
            cancelled.set(true);
        }

        private VideoEditSeekBarSnapshotView outerView() {
            // Gives the inner loader the owning view for its size and for postInvalidate.
            return VideoEditSeekBarSnapshotView.this;
        }
    }
}
