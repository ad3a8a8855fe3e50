/*
 * Rebuilds a full apk from a downloaded patch and the installed apk, checks it and hands it to the
 * system installer. Arguments arrive as source path, patch path and an optional expected md5. File
 * checks and the native merge run in the background. Results go to the callback on the UI thread:
 * progress 4 at the start, then progress 5 followed by the installer on success, or onFinish with
 * the error code on failure.
 */
package cn.m4399.operate.main.upgrade;

import app.res.ResourceIds;

import app.operate.AppHelper;
import app.operate.Logger;
import app.operate.Result;
import app.operate.ResourceUtils;
import util.HashUtils;
import app.store2.FileUtils;

import android.os.AsyncTask;

import java.io.File;

/**
 * 合并补丁任务，将补丁和源文件合并，成为完整的apk.
 */
class TaskMerge extends AsyncTask<String, Void, Result<Void>> {

    HashUtils callback;

    private String outputPath;

    // Merges the patch into the source file and writes the result to output; returns 0 on success.
    public static native int applyPatch(String patch, String source, String output);

    @Override
    protected final Result<Void> doInBackground(String[] args) {
        final String source = args[0];
        final String patch = args[1];
        File patchFile = new File(patch);
        if (!patchFile.exists() || !patchFile.canRead()) {
            return new Result<>(1, ResourceIds.m4399_ope_upd_error_file_access, false);
        }
        File sourceFile = new File(source);
        if (!sourceFile.exists() || !sourceFile.canRead()) {
            return new Result<>(1, ResourceIds.m4399_ope_upd_error_file_access, false);
        }

        // The output path is the patch path with ".patch" removed, so "/d/game.apk.patch" becomes
        // "/d/game.apk". Any stale file there is deleted first so the merge writes into a fresh
        // file.
        outputPath = patch.replace(".patch", "");
        FileUtils.deleteFile(outputPath);
        if (!FileUtils.ensureFile(new File(FileUtils.joinPath(outputPath)))) {
            return new Result<>(1, ResourceIds.m4399_ope_upd_error_merge_io, false);
        }
        FileUtils.makeWorldAccessible(outputPath);
        Logger.debugFormat("%s, %s, %s", patch, source, outputPath);

        // Use 'xdelta3' to merge the patch.
        if (applyPatch(patch, source, outputPath) != 0) {
            return new Result<>(2, ResourceIds.m4399_ope_upd_error_merge_xdelta3, false);
        }
        // Make sure the merged apk matches the expected md5 before it is installed.
        final String expectedMd5 = args.length > 2 ? args[2] : null;
        // The check is skipped when no md5, or an empty one, was passed. The hex comparison
        // ignores case.
        if (expectedMd5 != null && expectedMd5.length() > 0
                && !expectedMd5.equalsIgnoreCase(HashUtils.computeMd5(new File(outputPath)))) {
            return new Result<>(2, ResourceIds.m4399_ope_upd_error_merge_xdelta3, false);
        }
        return Result.SUCCESS;
    }

    @Override
    protected final void onPostExecute(Result<Void> result) {
        if (callback != null) {
            if (result.isSuccess()) {
                callback.onProgress(5L);
                launchInstaller();
            } else {
                // On failure the partly written output is removed, so a later install does not
                // find a broken apk.
                callback.onFinish(result.getCode(), result.getMessage(), null);
                // Delete output file.
                if (outputPath != null) {
                    FileUtils.deleteFile(outputPath);
                }
            }
        } else {
            Logger.debug("Patch merge finished, bug progress listener is null");
        }
    }

    @Override
    protected final void onPreExecute() {
        if (callback != null) {
            callback.onProgress(4L);
        }
    }

    /**
     * Only a failed installer launch is reported, with code 3. After a successful launch no
     * onFinish follows.
     */
    private void launchInstaller() {
        boolean success = AppHelper.installApk(new File(outputPath).getAbsolutePath());
        if (!success) {
            final String message = ResourceUtils.getString(ResourceIds.m4399_ope_upd_error_launch_apk_installer);
            callback.onFinish(3, message, null);
        }
    }
}
