package app.operate;

import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;

import app.domain.DomainRecovery;

import cn.m4399.operate.support.network.HttpsConfig;
import cn.m4399.operate.support.network.RequestOption;
import crash.CrashHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Holds the application context, the options the SDK was started with, the current user info
 * and the shared background executor.
 */
public final class SdkContext {
    public static Context context;
    private static final SdkContext instance = new SdkContext();
    private static volatile Options options;
    private static volatile SdkInfo sdkInfo;
    private static ExecutorService executor;

    public boolean fullScreen;

    private SdkContext() {
    }

    public static SdkContext getInstance() {
        return instance;
    }

    /**
     * Keeps the options and their context, then starts what every part relies on: the network
     * queue with domain recovery, and the crash handler when asked for.
     */
    public static void init(Options o) {
        if (o.id == null) {
            o.id = o.sdkName;
        }
        options = o;
        context = o.context;
        HttpsConfig.initWithCertificates(context, o.hostTable, o.hosts, o.getDir(), o.statsListener);
        if (o.uploadCrash) {
            CrashHandler.install();
        }
    }

    public static Options getOptions() {
        return options;
    }

    public static Context getContext() {
        return context;
    }

    public static synchronized ExecutorService getExecutor() {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        return executor;
    }

    public static View inflateLayout(int layoutResId) {
        return LayoutInflater.from(context).inflate(layoutResId, null);
    }

    public static boolean isDebug() {
        return options != null && !"release".equals(options.sdkBuildType);
    }

    public static void setLogTag(String tag) {
        Logger.setTag(tag);
    }

    public static void setSdkInfo(SdkInfo info) {
        sdkInfo = info;
    }

    public static SdkInfo getSdkInfo() {
        return sdkInfo;
    }

    /**
     * The current user, read on each call.
     */
    public interface SdkInfo {
        String name();

        String getUid();

        String getState();
    }

    public static final class Options {
        public final Context context;
        public String appId;
        public String sdkName;
        public String sdkPlatform;
        public String sdkVersion;
        public String sdkBuildType;
        /** Middle part of the FileProvider authority: "<package>.<authority>.FileProvider". */
        public String authority;
        /** Names the preference file "<id>_pref" and the SDK's folders; sdkName when not set. */
        public String id;
        public String channel;
        public String downloadDirName = Environment.DIRECTORY_DOWNLOADS;
        /** Prefixes and suffixes of the User-Agent header. */
        public ArrayList<RequestOption> extraList = new ArrayList<>();
        /** Theme of the SDK's activities and dialogs. */
        public int theme;
        public int enterAnim;
        public int exitAnim;
        /** Enter animation when returning to an SDK activity. */
        public int cacheSize;
        /** Exit animation when returning from an SDK activity. */
        public int retryCount;
        /** Window animation style of the SDK's dialogs. */
        public int windowAnimations;
        /** Lay out around the display cutout. */
        public boolean skipInit;
        public boolean uploadCrash;
        public boolean ignoreSslError;
        /** Groups of interchangeable hosts, and the check API of each group (DomainRecovery). */
        public String[][] hostTable = {};
        public String[] hosts = {};
        public DomainRecovery.DomainChangeListener statsListener;

        /**
         * Resources are needed while the options are filled in, so the context is kept from
         * here on if none is set yet.
         */
        public Options(Context context) {
            this.context = context.getApplicationContext() != null
                    ? context.getApplicationContext() : context;
            if (SdkContext.context == null) {
                SdkContext.context = this.context;
            }
        }

        /** The SDK's private folder. */
        public String getDir() {
            return new File(context.getFilesDir(), id).getAbsolutePath();
        }

        /** The app's folder on shared storage, or its private files folder when there is none. */
        public String getStoragePath() {
            File dir = context.getExternalFilesDir(null);
            return (dir != null ? dir : context.getFilesDir()).getAbsolutePath();
        }

        /** The SDK's folder on shared storage, where a developer can put switch files. */
        public String getWorkDir() {
            return getStoragePath() + File.separator + id;
        }

        /** Where DownloadManager puts the files (setDestinationInExternalFilesDir). */
        public String getDownloadDir() {
            File dir = context.getExternalFilesDir(downloadDirName);
            return dir != null ? dir.getAbsolutePath()
                    : getStoragePath() + File.separator + downloadDirName;
        }
    }
}
