/*
 * Checks the server for an app upgrade on a background thread and prepares the local details a
 * later download or install needs. It reads the installed apk path, picks a download directory,
 * hashes the apk and posts those details with the device parameters. The reply becomes an
 * UpgradeModel that carries the result code and message. The callback's onStart and onFinish run
 * on the UI thread, before and after the background work.
 */
package cn.m4399.operate.main.upgrade;

import util.StringUtils;

import app.operate.AppHelper;
import app.operate.Result;
import app.operate.SdkContext;
import util.HashUtils;
import app.res.ResourceIds;
import app.store2.FileUtils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.StatFs;

import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.support.network.Request;

import java.io.File;
import java.util.HashMap;

final class CheckUpgradeTask extends AsyncTask<Void, Void, Result<UpgradeModel>> {
    private final HashUtils callback;

    CheckUpgradeTask(HashUtils callback) {
        this.callback = callback;
    }

    @Override
    protected final Result<UpgradeModel> doInBackground(Void[] args) {

        // Get the apk path
        ApplicationInfo info = AppHelper.getApplicationInfo();
        String sourcePath = (info != null ? info.sourceDir : null);
        // Without the installed apk path there is nothing to hash or patch against, so the check
        // stops with code 3 and never reaches the network.
        if (sourcePath == null) {
            return new Result<>(3, ResourceIds.m4399_ope_upd_check_source_error, false);
        }
        String channel = SdkContext.getOptions().channel;
        Context context = SdkContext.getContext();
        String downloadDir;
        // First try to download in external files dir when it has enough space. Then fallback to cache dir.
        File externalDir = null;
        boolean chooseExternal = false;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            externalDir = context.getExternalFilesDir(null);
            chooseExternal = externalDir != null && externalDir.exists();
            if (chooseExternal) {
                String path = externalDir.getPath();
                StatFs statistics = new StatFs(path);
                // Both sizes are in MiB and truncated. A 30 MiB apk gives 30, so 45 is required.
                // With 4096-byte blocks and 20480 free blocks the available size is 20 * 4 = 80,
                // and the external dir is chosen. An apk under 1 MiB gives a required size of 0.
                long sourceSize = new File(sourcePath).length() >> 20;
                double availableSize = (statistics.getAvailableBlocks() >> 10)
                        * (statistics.getBlockSize() >> 10);
                double requiredSize = sourceSize * 1.5;
                chooseExternal = availableSize > requiredSize;
            }
        }

        // The download dir is a per-channel subfolder of whichever root was chosen.
        if (chooseExternal) {
            downloadDir = StringUtils.concat(new StringBuilder(externalDir.getAbsolutePath()), File.separator, channel);
        } else {
            // The fallback lives under the app's cache dir, which is private to the app. It is
            // created here and made world accessible before anything is written to it.
            downloadDir = StringUtils.concat(new StringBuilder(context.getCacheDir().getAbsolutePath()),
                    File.separator, channel);
            FileUtils.ensureDirectoryPath(FileUtils.joinPath(downloadDir));
            FileUtils.makeWorldAccessible(downloadDir);
        }

        // Compute md5:
        String sourceMd5 = HashUtils.computeMd5(new File(sourcePath));

        // Get params for checking upgrade.
        HashMap<String, String> params = OperateSdk.getInstance().getDeviceParams();
        params.put("versioncode", String.valueOf(AppHelper.getVersionCode()));
        params.put("md5File", sourceMd5);

        Request request = Request.post();
        request.setUrl("https://api.example/openapiv2/check-upgrade.html");
        request.addBodyParams(params);
        Result<UpgradeModel> result = request.executeSyncAs(UpgradeModel.class);
        // Check result.
        UpgradeModel model = !result.isSuccess() ? new UpgradeModel() : result.getData();
        if (result.isSuccess()) {
            model.setSourceDir(sourcePath);
            model.setSourceMd5(sourceMd5);
            model.setDownloadDir(downloadDir);
        }

        model.setCode(result.getCode());
        model.setMessage(result.getMessage());
        return new Result<>(result, model);
    }

    @Override
    protected final void onPostExecute(Result<UpgradeModel> result) {
        callback.onFinish(result.getCode(), result.getMessage(), result.getData());
    }

    @Override
    protected final void onPreExecute() {
        callback.onStart();
    }
}
