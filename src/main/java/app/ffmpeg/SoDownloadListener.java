/*
 * Reports a file download to an FfmpegLoader. Progress goes to updateProgress. A good finish saves
 * the url, location and checksum and then loads the local file. A failed finish asks the loader to
 * retry with the same arguments.
 */
package app.ffmpeg;

import app.operate.ResourceUtils;
import app.operate.Result;
import app.res.ResourceIds;
import app.store2.FileUtils;

final class SoDownloadListener extends ResourceUtils {
    private final FfmpegLoader loader;
    private final String targetMd5;
    private final String location;
    private final String url;

    SoDownloadListener(FfmpegLoader loader, String url, String location, String targetMd5) {
        this.loader = loader;
        this.targetMd5 = targetMd5;
        this.location = location;
        this.url = url;
    }

    @Override
    public void onDownloadFinish(Result<Void> result) {
        // A result marked as a success still counts as a failure when its message is the checksum
        // error string.
        boolean success = result.isSuccess() &&
                !getString(ResourceIds.m4399_download_error_md5).equals(result.getMessage());
        if (!success) {
            // a file with a wrong checksum is removed before asking for a retry
            if (getString(ResourceIds.m4399_download_error_md5).equals(result.getMessage())) {
                FileUtils.deleteFile(location);
            }
            FfmpegLoader.retryDownload(loader, url, location, targetMd5);
        } else {
            FfmpegLoader.saveSoInfo(loader, url, location, targetMd5);
            loader.loadLocalSo();
        }
    }

    @Override
    public void onDownloadProgress(long... ls) {
        // ls holds the current count and then the total; fewer than two values would throw.
        long current = ls[0];
        long total = ls[1];

        FfmpegLoader.updateProgress(loader, current, total);
    }
}
