/*
 * Holds one upgrade offer parsed from a JSON reply and works out which local file it will install.
 * isSuccess accepts a reply whose code is 200, parse fills the fields, and setDownloadDir then
 * checks the download folder, picks a full or patch upgrade through upgradeType, deletes stale
 * files and records the expected md5 in a meta file. setDownloadDir reads fields that parse sets,
 * so parse comes first, and every local path is built from downloadDir, so the path methods depend
 * on setDownloadDir having run.
 */
package cn.m4399.operate.main.upgrade;

import app.json.callback.JsonResultHandler;

import app.operate.AppChecks;
import app.operate.Result;
import app.operate.SdkContext;

import app.domain.JsonRuleChecker;

import app.res.UpgradeInfo;

import app.store2.FileUtils;

import util.HashUtils;

import android.content.pm.PackageInfo;
import android.text.TextUtils;

import java.io.File;

import org.json.JSONObject;

/**
 * View model of upgrading.
 */
public final class UpgradeModel extends UpgradeInfo implements JsonResultHandler {
    // Code, message, version, dates, sizes, log, compel flag, local flags and type are UpgradeInfo's.
    private String id;
    private String bundleName;
    private String apkMd5;
    private String apkSize;
    private String apkUrl;
    private String patchUrl;
    private String patchSize;
    private String patchMd5;
    private String altUrl;
    private boolean isGameBoxUpgrade;
    private boolean gameBoxBtnShow;
    private String sourceDir;
    private String sourceMd5;
    private String downloadDir;
    private String tempFilePath;

    /**
     * Both game-box checks ask AppChecks at each call, so the result can change while the model
     * lives.
     */
    final boolean isGameBoxOnlyOffline() {
        return isGameBoxUpgrade && !AppChecks.isMainAppInstalled();
    }

    final boolean isGameBoxOnlyOnline() {
        return isGameBoxUpgrade && AppChecks.isMainAppInstalled();
    }

    final boolean isNotGameBoxOnly() {
        return !isGameBoxUpgrade;
    }

    /**
     * 标记本地资源已经准备就绪。
     */
    final void markLocalReady() {
        // upgradeType 1 is the patch case set by setDownloadDir; any other value marks the full
        // apk as ready.
        if (upgradeType == 1) {
            haveLocalPatch = true;
        } else {
            haveLocalApk = true;
        }
    }

    /**
     * 只有apk的时候，使用准备本地安装包
     */
    final void prepareLocalApk() {
        // Sets the full-apk flag without checking the file and points tempFilePath at the apk path
        // in downloadDir.
        haveLocalApk = true;
        this.tempFilePath = localFilePath(".apk");
    }

    /**
     * 下载目录下以包名命名的文件路径，包名只作为文件名使用
     *
     * @param suffix 文件后缀
     * @return 文件路径
     */
    private String localFilePath(String suffix) {
        // getName keeps only the last path segment, so a bundleName of a/b.c gives b.c; with
        // downloadDir /d and suffix .apk the result is /d/b.c.apk. A null bundleName becomes the
        // text null through String.valueOf.
        String fileName = new File(String.valueOf(bundleName)).getName();
        return downloadDir + File.separator + fileName + suffix;
    }

    /**
     * Copies only code and message; other fields keep their values.
     */
    public void copyFrom(Result result) {
        code = result.getCode();
        message = result.getMessage();
    }

    /**
     * 是否增量更新
     */
    public boolean isPatchUpgrade() {
        return upgradeType == 1;
    }

    /**
     * stateCode is not read; only the JSON body decides, needing code equal to 200, with result
     * allowed but not required.
     */
    @Override
    public boolean isSuccess(int stateCode, JSONObject json) {
        JsonRuleChecker checker = new JsonRuleChecker();
        checker.addExpectedValue(200, "code");
        checker.addOptionalPath("result");
        return checker.validate(json);
    }

    @Override
    public void parse(JSONObject json) {
        id = json.optString("id");
        versionName = json.optString("version");
        versionCode = json.optInt("versioncode");
        // dateline arrives in seconds and is stored in milliseconds: 60 becomes 60000.
        dateline = json.optLong("dateline") * 1000L;
        // A missing is_compel defaults to 1, so the offer counts as compulsory unless the reply
        // says otherwise.
        isCompel = "1".equals(json.optString("is_compel", "1"));
        upgradeMsg = json.optString("applog");//更新日志
        bundleName = json.optString("packag");//包名

        apkMd5 = json.optString("md5_file");

        apkSize = json.optString("size");
        apkSizeByte = json.optLong("size_byte");
        apkUrl = json.optString("downurl");

        patchUrl = json.optString("patch");// 增量更新包
        patchSize = json.optString("patchSize");
        patchSizeByte = json.optLong("patchSizeByte");
        patchMd5 = json.optString("patchMd5");

        JSONObject config = json.optJSONObject("config");
        // Without a config object altUrl and the two game-box flags keep their earlier values,
        // which for a fresh model are null and false.
        if (config == null) {
            return;
        }

        altUrl = config.optString("alt_url");
        // Only the value 1 turns either flag on; 0, other numbers or a missing key leave it off.
        isGameBoxUpgrade = (config.optInt("game_box_only", 0) == 1);
        gameBoxBtnShow = (config.optInt("game_box_show", 0) == 1);
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * The same 200 test that isSuccess applies to the raw JSON.
     */
    public boolean isOk() {
        return code == 200;
    }

    @Override
    public String toString() {
        return "UpgradeModel{" +
                "code=" + code +
                ", gameBoxUpgrade='" + isGameBoxUpgrade + '\'' +
                ", gameBoxButtonVisibility=" + gameBoxBtnShow +
                ", url='" + altUrl + '\'' +
                ", message='" + message + '\'' +
                ", id='" + id + '\'' +
                ", dateline=" + dateline +
                ", upgradeMsg='" + upgradeMsg + '\'' +
                ", isCompel=" + isCompel +
                ", apkPackage='" + bundleName + '\'' +
                ", versionName='" + versionName + '\'' +
                ", versionCode=" + versionCode +
                ", apkMd5='" + apkMd5 + '\'' +
                ", apkSize=" + apkSize +
                ", apkSizeByte=" + apkSizeByte +
                ", apkUrl='" + apkUrl + '\'' +
                ", patchMd5='" + patchMd5 + '\'' +
                ", patchUrl='" + patchUrl + '\'' +
                ", patchSize=" + patchSize +
                ", sourceDir='" + sourceDir + '\'' +
                ", sourceMd5='" + sourceMd5 + '\'' +
                ", downloadDir='" + downloadDir + '\'' +
                ", haveLocalApk=" + haveLocalApk +
                ", haveLocalPatch=" + haveLocalPatch +
                ", tempFilePath='" + tempFilePath + '\'' +
                ", upgradeType=" + upgradeType +
                '}';
    }

    public void setSourceDir(String sourceDir) {
        this.sourceDir = sourceDir;
    }

    final String getSourceDir() {
        return sourceDir;
    }

    public void setSourceMd5(String sourceMd5) {
        this.sourceMd5 = sourceMd5;
    }

    /**
     * 根据更新信息，设置下载下来的安装文件的路径，并判断本地文件是否存在且有效
     *
     * @param downloadDir 安装包路径
     */
    final void setDownloadDir(String downloadDir) {
        // 安装包路径
        this.downloadDir = downloadDir;
        // 安装包名称
        String apkName = localFilePath(".apk");
        //增量更新包名称
        String patchName = localFilePath(".apk.patch");

        File apkFile = new File(apkName);

        /**
         * 判断apk文件是否存在，如果存在，就通过PackageManager获取apk文件的信息，如版本号一致，
         * 就计算md5值与更新信息中的md5对比，如果一致，则本地就有要安装的安装包apk文件
         */
        boolean existedApk = false;
        // The local apk counts only if it exists, the package manager can read it as an archive,
        // its versionCode matches the offer and its md5 matches apkMd5.
        if (apkFile.exists()) {
            PackageInfo packageInfo = SdkContext.getContext().getPackageManager()
                    .getPackageArchiveInfo(apkName, 0);
            if (packageInfo != null) {
                if (packageInfo.versionCode == versionCode) {
                    existedApk = HashUtils.checkMd5(apkFile.getAbsolutePath(), apkMd5);
                }
            }
        }
        haveLocalApk = existedApk;

        // A valid apk already on disk wins over any patch: upgradeType becomes 0 and no files are
        // deleted.
        if (haveLocalApk) {
            /**
             * 本地存在安装包时，设置升级类型为0，设置下载记录
             */
            upgradeType = 0;
            this.tempFilePath = apkName;
        } else {
            /**
             * 本地不存在安装包时，设置升级类型为1或0，并设置下载记录
             */
            File metaFile = new File(getMetaFilePath());
            // The meta file holds the md5 of the file last targeted for download; a mismatch means
            // any file left at that path was for a different md5.
            String localMD5 = FileUtils.readText(metaFile);

            if (!TextUtils.isEmpty(patchUrl)) {
                /**
                 * 需要下载增量更新包，检查本地增量更新包的md5，清除apk文件，设置下载文件记录，
                 * md5值与meta文件记录不相等时清除增量更新包，并将md5记录到meta文件中。
                 */
                upgradeType = 1;
                haveLocalPatch = HashUtils.checkMd5(patchName, patchMd5);
                // The full apk is removed because the patch path is the one to download.
                FileUtils.deleteFile(apkName);
                tempFilePath = patchName;
                // When the target md5 changed, the old patch is deleted and the new md5 is written
                // so the next call compares against it.
                if (!patchMd5.equals(localMD5)) {
                    FileUtils.deleteFile(patchName);
                    FileUtils.writeText(new File(getMetaFilePath()), patchMd5);
                }
            } else {
                /**
                 * 不需要下载增量更新包，设置下载文件记录，清除增量更新包，
                 * md5值与meta文件记录不相等时清除apk文件，并将md5记录到meta文件中。
                 */
                upgradeType = 0;
                FileUtils.deleteFile(patchName);
                tempFilePath = apkName;
                // The same rule for the full apk: a changed md5 deletes the old file and rewrites
                // the meta record.
                if (!apkMd5.equals(localMD5)) {
                    FileUtils.deleteFile(apkName);
                    FileUtils.writeText(new File(getMetaFilePath()), apkMd5);
                }

            }
        }
    }

    /**
     * 判断是否存在本地安装包
     *
     * @return 存在的标识
     */
    final boolean hasLocalApk() {
        return haveLocalApk;
    }

    /**
     * 判断是否存在本地增量更新包
     *
     * @return 存在的标识
     */
    final boolean hasLocalPatch() {
        return haveLocalPatch;
    }

    /**
     * 要安装的文件：本地安装包，或下载中的文件（setDownloadDir 之后）
     */
    final String getLocalPath() {
        // After setDownloadDir this is the apk or patch path chosen for the upgrade type; before
        // it, null unless prepareLocalApk ran.
        return tempFilePath;
    }

    final String getApkUrl() {
        return apkUrl;
    }

    final String getApkMd5() {
        return apkMd5;
    }

    final String getPatchUrl() {
        return patchUrl;
    }

    final String getPatchMd5() {
        return patchMd5;
    }

    final String getPackageName() {
        return bundleName;
    }

    final String getHtmlUrl() {
        return altUrl;
    }

    final boolean isGameBoxBtnShow() {
        return gameBoxBtnShow;
    }

    /**
     * 获取存储下载记录文件夹下的文件路径
     *
     * @return 文件路径
     */
    final String getMetaFilePath() {
        // Shares the naming rule of the apk and patch paths, giving for example /d/b.c.meta.
        return localFilePath(".meta");
    }

}
