/*
 * Continuation for the retry dialog raised after a failed library download: a success result,
 * which the retry button sends, starts the same download again with the stored url, location and
 * md5, while a failure ends loading.
 */
package app.ffmpeg;

import app.operate.Result;
import app.operate.ResultCallback;

final class DownloadDoneCallback implements ResultCallback<Void> {
    private final FfmpegLoader loader;
    private final String url;
    private final String location;
    private final String targetMd5;

    DownloadDoneCallback(FfmpegLoader loader, String url, String location, String targetMd5) {
        this.loader = loader;
        this.url = url;
        this.location = location;
        this.targetMd5 = targetMd5;
    }

    @Override
    public void onResult(Result<Void> ret) {
        if (!ret.isSuccess()) {
            FfmpegLoader.fail(loader);
        } else {
            FfmpegLoader.fetchDownloadInfo(loader, url, location, targetMd5);
        }
    }
}
