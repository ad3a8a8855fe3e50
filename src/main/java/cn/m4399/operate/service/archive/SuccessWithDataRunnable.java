/*
 * Holds a success listener and its result so the data callback can run later on the main thread;
 * the raw listener type accepts any data.
 */
package cn.m4399.operate.service.archive;

final class SuccessWithDataRunnable implements Runnable {
    final ApiCloudArchive.OnSuccessHaveDataListener listener;
    final Object data;

    SuccessWithDataRunnable(final ApiCloudArchive.OnSuccessHaveDataListener listener, final Object data) {
        this.listener = listener;
        this.data = data;
    }

    @Override
    public final void run() {
        listener.onSuccess(data);
    }
}
