/*
 * Gathers facts about the running app and caches them, and also performs a few app-level actions.
 * The package name, version code, version name, label, host type and signing digest are each kept
 * in a static volatile field, as is the version of one other installed package. Each is loaded on
 * first use, mostly with double-checked locking on the AppHelper class. A missing or failed value
 * is left unset, so a later call tries again. isForeground reads through a ForegroundState time
 * cache, installApk hands an APK file to the system installer, and exitProcess ends the process.
 * Several methods use SdkContext.context without a null check, so it must be set before they are
 * called.
 */
package app.operate;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import java.io.File;
import java.security.MessageDigest;
import java.util.List;

import cache.ResultCallback;
import cache.TimedCache;

import util.HashUtils;

public final class AppHelper {
    // Static cached, prevent to load more than one time.
    private static volatile String packageName;
    private static volatile String versionName;
    /**
     * Stays null when the lookup fails, so getVersionCode retries on every call and returns -1
     * until one succeeds.
     */
    private static volatile Long versionCode;
    private static volatile String appLabel;
    /**
     * An empty string marks both "not computed yet" and "computation failed", so a failed digest
     * is recomputed on the next call.
     */
    private static volatile String signatureSha256;
    /**
     * Null until a marker file is found. An empty string records that the second marker was found,
     * which is distinct from the "Origin" default.
     */
    private static volatile String hostName;
    private static volatile String gameVersionName;
    /**
     * Created lazily by isForeground with a 5000 ms interval, or replaced by
     * setForegroundCacheSeconds.
     */
    private static volatile ForegroundState foregroundCache;

    /**
     * get application info
     */
    public static ApplicationInfo getApplicationInfo() {
        Context ctx = SdkContext.context;
        // Returns null instead of throwing when the SDK context has not been set.
        return ctx != null ? ctx.getApplicationInfo() : null;
    }

    public static String getAppLabel() {
        // Uses an empty check rather than a null check, so a failed lookup (left null) is retried
        // on each call.
        if (TextUtils.isEmpty(appLabel)) {
            synchronized (AppHelper.class) {
                if (TextUtils.isEmpty(appLabel)) {
                    String label = null;
                    try {
                        Context ctx = SdkContext.context;
                        label = ctx.getPackageManager()
                                .getApplicationLabel(ctx.getApplicationInfo())
                                .toString();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    appLabel = label;
                }
            }
        }

        // Callers never see null: a failed lookup yields "".
        return appLabel == null ? "" : appLabel;
    }

    /**
     * Exit current process
     */
    public static void exitProcess(Activity activity) {
        // The activity is finished only if it is still alive, but the process is killed in every
        // case, so nothing after this call in the caller should be expected to run.
        if (AppChecks.isActivityAlive(activity)) {
            activity.finish();
        }
        try {
            android.os.Process.killProcess(android.os.Process.myPid());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setForegroundCacheSeconds(long seconds) {
        // The value is converted to milliseconds, e.g. 3 becomes 3000. The call replaces any
        // existing cache object, so the old object and whatever it held are dropped.
        foregroundCache = new ForegroundState(seconds * 1000L);
    }

    public static String loadGameVersionName() {
        // Returns "" when the package is not installed, because getPackageInfo returns null on
        // NameNotFoundException.
        PackageInfo pi = getPackageInfo("com.m4399.gamecenter");
        String versionName = "";
        if (pi != null) {
            versionName = pi.versionName;
        }

        // The cached value is always overwritten, so calling this directly refreshes it. If the
        // installed package reports a null versionName, the cache is set to null and
        // getGameVersionName will reload it.
        synchronized (AppHelper.class) {
            gameVersionName = versionName;
            return gameVersionName;
        }
    }

    public static String getGameVersionName() {
        if (gameVersionName == null) {
            synchronized (AppHelper.class) {
                if (gameVersionName == null) {
                    // Already holding the class lock is fine here, since Java monitors are
                    // reentrant and loadGameVersionName takes the same lock.
                    loadGameVersionName();
                }
            }
        }
        return gameVersionName;
    }

    /**
     * Install a apk.
     *
     * @param filePath an absolute path of apk file.
     * @return If install an apk success, return TRUE, else FALSE.
     */
    public static boolean installApk(String filePath) {
        // filePath must not be null, because the File constructor throws on null. A missing file
        // returns false before any intent is built.
        File apk = new File(filePath);
        if (!apk.exists()) {
            return false;
        }
        Context ctx = SdkContext.context;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory("android.intent.category.DEFAULT");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                String hostName = ctx.getApplicationInfo().packageName;
                // Must match a provider authority declared by the app. For package "a.b" and
                // option authority "c", this gives "a.b.c.FileProvider". A mismatch makes
                // getUriForFile throw, which is caught and returns false.
                String authority = hostName + "." + SdkContext.getOptions().authority + ".FileProvider";
                Logger.logInfo("Target apk path: %s, hostName: %s, authority: %s", filePath, hostName, authority);
                uri = FileProvider.getUriForFile(ctx, authority, apk);
                // Lets the installer activity read the content URI, which it otherwise could not
                // open.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
            } else {
                Logger.logInfo("Target apk path: %s, apk exists? %s", filePath, apk.exists());
                uri = Uri.fromFile(apk);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
            }

            ctx.startActivity(intent);
            // True means only that the installer activity was started, not that installation
            // finished.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logErrorArgs("Install apk failed: %s, app package: %s, app targetSdkVersion: %s, system version: %s",
                    e.getMessage(), filePath, ctx.getApplicationInfo().targetSdkVersion, Build.VERSION.SDK_INT);
        }

        return false;
    }

    /**
     * Check whether the current app is in the foreground.
     *
     * @return In the foreground, TRUE will be returned.
     */
    public static boolean isForeground() {
        // Without a prior setForegroundCacheSeconds call, the foreground state is cached with a
        // 5000 ms interval.
        if (foregroundCache == null) {
            foregroundCache = new ForegroundState(5000);
        }

        // The cast unboxes the result, so it relies on ForegroundState.fetchValue returning a
        // Boolean.
        return (boolean) foregroundCache.getValue();
    }

    /**
     * Get package info of the app by the package name.
     *
     * @return the package info.
     */
    public static PackageInfo getPackageInfo(String packageName) {
        try {
            // Returns null only when the package is not found. Other exceptions, such as those
            // from an unset context, are not caught here and reach the caller.
            return SdkContext.context.getPackageManager()
                    .getPackageInfo(packageName, 16384);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logErrorArgs("Package '%s' not found, %s", packageName, e.getMessage());
        }
        return null;
    }

    public static String getPackageName() {
        if (packageName == null) {
            synchronized (AppHelper.class) {
                if (packageName == null) {
                    // PackageInfoUtils returns null on failure, which leaves the field null so the
                    // next call retries. The caller gets "" in the meantime.
                    packageName = PackageInfoUtils.getPackageName();
                }
            }
        }

        return packageName == null ? "" : packageName;
    }

    /**
     * The type of the host app, detected from marker files in the files dir.
     * Defaults to "Origin".
     */
    public static String getHostName() {
        final Context ctx = SdkContext.context;

        // Once a marker is found the result is cached; the first marker wins if both files exist.
        // If neither exists, the field stays null, the files are checked again on each call, and
        // "Origin" is returned. An unset context also yields "Origin".
        if (hostName == null && ctx != null) {
            File filesDir = ctx.getFilesDir();
            File gameBoxFlag = new File(filesDir, "com.m4399.gamecenter");
            if (gameBoxFlag.exists()) {
                hostName = "GameBox";
            } else {
                File otherHostFlag = new File(filesDir, "com.diskplay.app");
                if (otherHostFlag.exists()) {
                    hostName = "";
                }
            }
        }

        return hostName == null ? "Origin" : hostName;
    }

    public static String getSignatureHash() {
        if (!TextUtils.isEmpty(signatureSha256)) {
            return signatureSha256;
        }
        // Set before computing, without a lock, so any failure below leaves "" and a later call
        // tries again.
        signatureSha256 = "";

        Context ctx = SdkContext.context;
        try {
            String packageName = ctx.getPackageName();
            Signature[] signatures;
            // API 28 and up use signingInfo.getApkContentsSigners; older versions use the
            // signatures field. In both cases only the first signer is digested. An empty array
            // throws inside the try and the result stays "".
            if (Build.VERSION.SDK_INT >= 28) {
                signatures = ctx.getPackageManager()
                        .getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES)
                        .signingInfo
                        .getApkContentsSigners();
            } else {
                signatures = ctx.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
            }

            // Compute SHA256 fingerprint.
            byte[] sha256 = MessageDigest.getInstance("SHA256").digest(signatures[0].toByteArray());
            // The raw digest bytes are turned into a string by HashUtils.encode.
            signatureSha256 = HashUtils.encode(sha256);
        } catch (Exception e) {
            Logger.logErrorValue(e);
        }

        return signatureSha256;
    }

    /**
     * Get version code of this app.
     *
     * @return version code.
     */
    public static long getVersionCode() {
        if (versionCode == null) {
            synchronized (AppHelper.class) {
                if (versionCode == null) {
                    // PackageInfoUtils reads the int versionCode. It is widened to long here, and
                    // a null result leaves the cache empty.
                    Integer version = PackageInfoUtils.getVersionCode();
                    if (version != null) {
                        versionCode = version.longValue();
                    }
                }
            }
        }

        return versionCode != null ? versionCode : -1;
    }

    /**
     * Get version name of this app.
     *
     * @return version name.
     */
    public static String getVersionName() {
        if (TextUtils.isEmpty(versionName)) {
            synchronized (AppHelper.class) {
                if (TextUtils.isEmpty(versionName)) {
                    // A null or empty result leaves the check true, so the lookup is repeated on
                    // the next call.
                    versionName = PackageInfoUtils.getVersionName();
                }
            }
        }

        return versionName == null ? "" : versionName;
    }

    /**
     * A TimedCache built with an interval in milliseconds that supplies its value through
     * fetchValue, which reports whether this app's process is in the foreground.
     */
    private static final class ForegroundState extends TimedCache {
        public ForegroundState(long interval) {
            super(interval);
        }

        @Override
        protected void fetch(JsonMap param, ResultCallback callback) {
            throw new AbstractMethodError();
        }

        @Override
        protected final Object fetchValue() {
            // Starts at 0, which matches none of the three importance constants below, so "process
            // not found" and any error both return false.
            int imp = 0;
            try {
                ActivityManager am = (ActivityManager) SdkContext.context.getSystemService(Context.ACTIVITY_SERVICE);
                if (am != null) {
                    List<ActivityManager.RunningAppProcessInfo> running = am.getRunningAppProcesses();
                    if (running != null && running.size() > 0) {
                        for (ActivityManager.RunningAppProcessInfo pi : running) {
                            // Only a process whose name equals the package name counts, so
                            // processes running under a different process name are not considered.
                            if (pi.processName.equals(SdkContext.context.getPackageName())) {
                                imp = pi.importance;
                                break;
                            }
                        }
                    }
                }
            } catch (Throwable ignored) {
            }

            // Visible, perceptible and foreground importance all count as being in the foreground.
            return imp == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE
                    || imp == ActivityManager.RunningAppProcessInfo.IMPORTANCE_PERCEPTIBLE
                    || imp == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        }
    }
}
