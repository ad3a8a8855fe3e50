/*
 * Every log call goes through format, which builds the text, and then print, which filters by
 * priority and writes each kept line to both logcat and OperateLog's file. The public entry points
 * differ only in the priority they pass: debug, info, error or assert.
 */
package app.operate;

import android.util.Log;

import java.util.IllegalFormatException;

/**
 * The SDK's log. Debug and info lines are written only in debug builds or while a device log file
 * is open (OperateLog); errors always. Formats are applied only when arguments are given, and a
 * bad format never throws.
 */
public final class Logger {
    /**
     * volatile, so a tag set on one thread is seen by logging on other threads.
     */
    private static volatile String tag = "Operate";

    private Logger() {
    }

    public static boolean isDebugEnabled() {
        return SdkContext.isDebug() || OperateLog.isOpen();
    }

    public static void setTag(String newTag) {
        tag = newTag;
    }

    public static void debug(Object msg) {
        print(Log.DEBUG, String.valueOf(msg), null);
    }

    public static void debugFormat(String fmt, Object... args) {
        print(Log.DEBUG, format(fmt, args), null);
    }

    public static void logDebug(String fmt, Object... args) {
        print(Log.DEBUG, format(fmt, args), null);
    }

    public static void log(String fmt, Object... args) {
        print(Log.INFO, format(fmt, args), null);
    }

    public static void infoFormat(String fmt, Object... args) {
        print(Log.INFO, format(fmt, args), null);
    }

    public static void logInfo(String fmt, Object... args) {
        print(Log.INFO, format(fmt, args), null);
    }

    public static void logError(String fmt, Object... args) {
        print(Log.ERROR, format(fmt, args), null);
    }

    public static void logErrorArgs(String fmt, Object... args) {
        print(Log.ERROR, format(fmt, args), null);
    }

    public static void logErrorFormat(String fmt, Object... args) {
        print(Log.ERROR, format(fmt, args), null);
    }

    /**
     * Logs a message, or a Throwable with its stack trace.
     */
    public static void logErrorValue(Object value) {
        if (value instanceof Throwable) {
            logException((Throwable) value);
        } else {
            print(Log.ERROR, String.valueOf(value), null);
        }
    }

    public static void logException(Throwable t) {
        print(Log.ERROR, String.valueOf(t), t);
    }

    public static void logWtf(String fmt, Object... args) {
        print(Log.ASSERT, format(fmt, args), null);
    }

    private static String format(String fmt, Object... args) {
        // Without arguments the format is returned as it is, so a literal % in a plain message
        // needs no escaping; a null format becomes "null".
        if (args == null || args.length == 0) {
            return String.valueOf(fmt);
        }
        try {
            return String.format(fmt, args);
        } catch (IllegalFormatException | NullPointerException e) {
            // A mismatched specifier falls back to the format followed by the arguments: "a %d"
            // with "x" throws on %d and gives "a %d [x]". A null format with arguments gives "null
            // [x]".
            return fmt + " " + java.util.Arrays.toString(args);
        }
    }

    private static void print(int priority, String msg, Throwable t) {
        // Priorities below ERROR, from VERBOSE to WARN, are dropped unless debug is enabled; ERROR
        // and ASSERT always pass.
        if (priority < Log.ERROR && !isDebugEnabled()) {
            return;
        }
        // The stack trace is joined after a newline in the same string, so logcat and the file
        // receive identical text.
        String line = t != null ? msg + '\n' + Log.getStackTraceString(t) : msg;
        Log.println(priority, tag, line);
        OperateLog.write(priority, tag, line);
    }
}
