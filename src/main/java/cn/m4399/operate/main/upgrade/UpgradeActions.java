/*
 * Entry points for the upgrade flow: check, download, install, fetch and show a dialog. Check and
 * install start background tasks that report through the given callback. A successful check fills
 * the UpgradeModel that download and install then read. The dialog class is picked from the
 * model's game-box flags.
 */
package cn.m4399.operate.main.upgrade;

import app.download.DownloadTask;
import app.operate.AppHelper;
import app.operate.Logger;
import app.operate.ResourceUtils;
import app.operate.ResultCallback;
import util.HashUtils;
import app.res.ResourceIds;
import app.store2.FileUtils;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;

import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.MessageDialog;

import java.io.File;

public final class UpgradeActions {

    /**
     * Runs on the shared thread pool so it does not queue behind other AsyncTasks on the serial
     * executor.
     */
    public static void check(HashUtils callback) {
        new CheckUpgradeTask(callback)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static void download(HashUtils callback, UpgradeModel upgrade) {
        UpgradeStats.reportUpdateDownload();

        final String localDir = upgrade.getLocalPath();
        DownloadTask task = new DownloadTask(new UpgradeDownloadListener(callback, upgrade), null);

        // The target file is created before the download starts. If that fails, the callback gets
        // code 3 and no task runs.
        boolean success = FileUtils.ensureFile(new File(FileUtils.joinPath(localDir)));
        if (!success) {
            String message = ResourceUtils.getString(ResourceIds.m4399_download_error_io);
            callback.onFinish(3, message, null);
            return;
        }
        FileUtils.makeWorldAccessible(localDir);
        // Start to download.
        if (upgrade.isPatchUpgrade()) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    upgrade.getPatchUrl(), localDir, upgrade.getPatchMd5());
        } else {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    upgrade.getApkUrl(), localDir, upgrade.getApkMd5());
        }
    }

    public static void install(HashUtils callback, UpgradeModel upgrade) {
        UpgradeStats.reportInsideInstall();
        // A complete local apk takes priority over a patch. Progress 5 is sent before the
        // installer starts, matching what MergeListener treats as the moment to prepare the apk.
        if (upgrade.hasLocalApk()) {
            callback.onProgress(5L);
            // Launch the apk installer.
            boolean success = AppHelper.installApk(new File(upgrade.getLocalPath()).getAbsolutePath());
            if (!success) {
                String message = ResourceUtils.getString(ResourceIds.m4399_ope_upd_error_launch_apk_installer);
                callback.onFinish(3, message, null);
            }
        } else if (upgrade.hasLocalPatch()) {
            // The merge gets the installed apk, the downloaded patch and the full apk's md5, so
            // the rebuilt file is checked against the final apk and not against the patch.
            TaskMerge task = new TaskMerge();
            task.callback = new MergeListener(callback, upgrade);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    upgrade.getSourceDir(), upgrade.getLocalPath(), upgrade.getApkMd5());
        } else {
            String message = ResourceUtils.getString(ResourceIds.m4399_ope_upd_error_no_file);
            callback.onFinish(3, message, null);
        }
    }

    public static void fetchUpgrade(ResultCallback<UpgradeModel> callback) {
        new UpgradeChecker().checkUpgrade(callback);
    }

    public static void showDialog(UpgradeModel upgrade, DialogInterface.OnDismissListener listener) {
        Logger.debugFormat("[Upgrade] %s, %s, %s, %s, %s"
                , upgrade.getApkUrl(), upgrade.getPatchUrl(), upgrade.getEmail(),
                upgrade.getPackageName(), upgrade.getHtmlUrl());

        Activity activity = OperateSdk.getInstance().getCurrentActivity();
        AbsDialog dialog;
        // The flags are tested in order: a non-game-box-only upgrade, then offline, then online.
        // When none matches, a plain message dialog reports an unknown error.
        if (upgrade.isNotGameBoxOnly()) {
            dialog = new UpgradeDialog(activity, upgrade);
        } else if (upgrade.isGameBoxOnlyOffline()) {
            dialog = new NoticeUpdateDialog(activity, upgrade);
        } else if (upgrade.isGameBoxOnlyOnline()) {
            dialog = new UpdateDialog(activity, upgrade);
        } else {
            AbsDialog.DialogParams params = new AbsDialog.DialogParams();
            params.setIconRes(ResourceIds.m4399_ope_upd_check_error_unknown);
            params.setNegativeButton(ResourceIds.m4399_action_confirm, new DismissClickListener());
            dialog = new MessageDialog(activity, params);
        }
        // The listener is attached before show, so every dialog type reports its dismissal to the
        // caller.
        dialog.setOnDismissListener(listener);
        dialog.show();
    }
}
