package app.operate;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The device log file: when "<udid>.log" exists in the SDK's work folder, the Logger writes every
 * line into it as well, debug lines included.
 */
public final class OperateLog {
    private static volatile File logFile;

    private OperateLog() {
    }

    public static void openLogFile(String udid) {
        SdkContext.Options options = SdkContext.getOptions();
        if (options == null || udid == null) {
            return;
        }
        File file = new File(options.getWorkDir(), udid + ".log");
        logFile = file.isFile() ? file : null;
    }

    static boolean isOpen() {
        return logFile != null;
    }

    static synchronized void write(int priority, String tag, String line) {
        File file = logFile;
        if (file == null) {
            return;
        }
        String time = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(time + " " + priority + "/" + tag + ": " + line + "\n");
        } catch (IOException e) {
            logFile = null;
        }
    }
}
