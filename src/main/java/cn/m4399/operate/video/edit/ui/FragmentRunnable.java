package cn.m4399.operate.video.edit.ui;

/**
 * Clears the busy state of the fragment.
 */
final class FragmentRunnable implements Runnable {

    final VideoEditFragment fragment;

    FragmentRunnable(VideoEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // Lets clearActionBusy() be posted or scheduled as a Runnable.
        VideoEditFragment.releaseActionLock(fragment);
    }
}
