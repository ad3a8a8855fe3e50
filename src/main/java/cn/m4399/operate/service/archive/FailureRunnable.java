/*
 * Delivers a stored failure code and message to an archive failure listener when run;
 * ApiCloudArchive posts it to the main thread.
 */
package cn.m4399.operate.service.archive;

final class FailureRunnable implements Runnable {
    final ApiCloudArchive.OnFailureListener listener;

    final int code;
    final String message;

    FailureRunnable(
            final ApiCloudArchive.OnFailureListener listener,
            final int code,
            final String message) {
        this.listener = listener;
        this.code = code;
        this.message = message;
    }

    @Override
    public final void run() {
        // Concatenation turns a null message into "null".
        listener.onFailure(code, message + "");
    }
}
