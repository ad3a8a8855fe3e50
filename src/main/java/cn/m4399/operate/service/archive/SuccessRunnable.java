/*
 * Defers a no-data success callback so ApiCloudArchive can post it to the main thread's handler.
 */
package cn.m4399.operate.service.archive;

final class SuccessRunnable implements Runnable {
    final ApiCloudArchive.OnSuccessNoDataListener listener;

    SuccessRunnable(final ApiCloudArchive.OnSuccessNoDataListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        listener.onSuccess();
    }
}
