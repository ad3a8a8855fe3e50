/*
 * Continuation for the retry dialog shown when no verified local library exists: success, from the
 * retry button, repeats the whole server query in downloadSo, while failure ends loading.
 */
package app.ffmpeg;

import app.operate.Result;
import app.operate.ResultCallback;

final class SoCheckCallback implements ResultCallback<Void> {
    private final FfmpegLoader loader;

    SoCheckCallback(FfmpegLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onResult(Result<Void> ret) {
        if (ret.isSuccess()) {
            loader.downloadSo();
        } else {
            FfmpegLoader.fail(loader);
        }
    }
}
