/*
 * One worker's share of thumbnail extraction: it decodes every threadCount-th frame index from
 * startIndex through endIndex inclusive.
 */
package cn.m4399.operate.video.edit.ui;

/**
 * The runnable task for loading snapshot frames.
 */
final class SnapshotTask implements Runnable {

    final VideoEditSeekBarSnapshotView.FrameLoader loader;
    final int startIndex;
    final int endIndex;

    SnapshotTask(VideoEditSeekBarSnapshotView.FrameLoader loader, int startIndex, int endIndex) {
        this.loader = loader;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
    }

    @Override
    public final void run() {
        int end = endIndex;
        // The step equals the loader's thread count, so tasks with different start indices never
        // touch the same slot.
        loader.extractFrames(loader, startIndex, end, loader.threadCount);
    }
}
