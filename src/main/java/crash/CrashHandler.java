/*
 * Installs a process-wide uncaught exception handler. It saves each matching crash as a key=value
 * text file in a crash directory, then passes the exception to the handler that was installed
 * before it. install must run first: it creates the directory and chains the handlers. Outside
 * debug mode it also starts CrashUploadTask to send and delete files left over from earlier runs.
 */
package crash;

import util.StringUtils;

import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import cn.m4399.operate.provider.OperateSdk;

import app.operate.AppHelper;
import app.operate.JsonMap;
import app.operate.Logger;
import app.operate.NetworkUtils;
import app.operate.SdkContext;
import app.store2.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;

/**
 * 崩溃日志收集器
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Joined ABI string, computed once per process. An empty result is not treated as cached and
     * is rebuilt on the next call.
     */
    private static String abiCache;
    /**
     * The previous default handler, possibly null. It is called after the log is written, so the
     * app still terminates as it otherwise would.
     */
    private final Thread.UncaughtExceptionHandler defaultHandler;
    private final String dir;

    private CrashHandler(String dir, Thread.UncaughtExceptionHandler handler) {
        this.dir = dir;
        this.defaultHandler = handler;
    }

    private static String getAbiList() {
        if (!TextUtils.isEmpty(abiCache)) {
            return abiCache;
        }
        String[] apis;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            apis = Build.SUPPORTED_ABIS;
        } else {
            // Before Lollipop only two ABI fields exist. The "+" entry is joined like the others,
            // giving for example "armeabi-v7a + armeabi".
            apis = new String[]{Build.CPU_ABI, "+", Build.CPU_ABI2};
        }

        // Entries are joined with single spaces, so {"arm64-v8a", "armeabi-v7a"} becomes
        // "arm64-v8a armeabi-v7a".
        StringBuilder abis = new StringBuilder();
        for (int i = 0; i < apis.length; i++) {
            if (i > 0) {
                abis.append(" ").append(apis[i]);
            } else {
                abis.append(apis[i]);
            }
        }
        abiCache = abis.toString();

        return abiCache;
    }

    public static void install() {
        // The crash directory is the SDK's configured directory plus a "crash" child, joined with
        // the platform separator.
        String crashLogDir = StringUtils.concat(new StringBuilder().append(SdkContext.getOptions().getDir()), File.separator, "crash");
        // If the directory can't be ensured, no handler is installed and no upload starts.
        if (!FileUtils.ensureDirectoryPath(crashLogDir)) {
            return;
        }
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(crashLogDir, Thread.getDefaultUncaughtExceptionHandler()));
        if (!SdkContext.isDebug()) {
            // The upload runs on the thread pool so install returns at once. The task gets the
            // directory and the report endpoint as its two parameters.
            new CrashUploadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, crashLogDir, "https://reports.example/openapiv2/report-index.html");
        }
    }

    @Override
    public final void uncaughtException(Thread t, Throwable e) {
        // The full stack trace is rendered into memory so it can be both filtered and stored as
        // one string.
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();

        try {
            e.printStackTrace(new PrintStream(buffer));
        } finally {
            try {
                buffer.close();
            } catch (IOException e1) {
                Logger.logErrorArgs("Close stream failed: %s", e1.getMessage());
            }
        }

        String message = buffer.toString();
        // 只保存 SDK 自身的错误，过滤游戏的异常
        if (message.contains("cn.m4399") && FileUtils.ensureDirectoryPath(dir)) {
            try {
                // The same millisecond time is both the error_time field and the file name, so
                // each crash gets <millis>.crash. FileWriter with append set to false overwrites
                // any file of that name.
                long time = System.currentTimeMillis();

                SdkContext.SdkInfo info = SdkContext.getSdkInfo();
                SdkContext.Options options = SdkContext.getOptions();
                JsonMap content = new JsonMap();
                content.put("device_id", OperateSdk.getInstance().getDeviceId());
                content.put("device_model", android.os.Build.MODEL);
                content.put("device_model_version", android.os.Build.VERSION.RELEASE);
                content.put("device_plateform_type", "Android");
                content.put("device_network_type", NetworkUtils.getNetworkType());
                content.put("device_abi_list", getAbiList());
                content.put("app_game_key", options.appId);
                content.put("app_version", AppHelper.getVersionName() + "+" + AppHelper.getVersionCode());
                content.put("app_pkg_name", SdkContext.getContext().getPackageName());
                content.put("app_runtime", AppHelper.getHostName());
                content.put("sdk_name", options.sdkPlatform);
                content.put("sdk_version", options.sdkVersion);
                content.put("user_id", info.getUid());
                content.put("user_name", info.name());
                content.put("user_state", info.getState());
                content.put("error_time", String.valueOf(time));
                content.put("error_msg", message);

                FileWriter writer = new FileWriter(dir + File.separator + time + ".crash", false);
                try {
                    // Each entry becomes one "key=value" line, and the lines are joined with
                    // newlines.
                    writer.write(content.joinFormatted("%s=%s", "\n"));
                } finally {
                    writer.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                Logger.logErrorArgs("Write trace message failed, %s", ex.getMessage());
            }
        }

        // 交给原异常处理器继续处理
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(t, e);
        }
    }
}
