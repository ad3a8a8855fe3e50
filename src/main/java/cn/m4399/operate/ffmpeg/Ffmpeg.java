/*
 * Declares static native methods that take a command array with a callback id, a seconds count, or
 * a task id.
 */
package cn.m4399.operate.ffmpeg;

public class Ffmpeg {

    @Deprecated
    public static native int cmd(String[] cmd, String callbackId);

    public static native int exec(String[] cmd, String callbackId);

    public static native int waitFor(int seconds);

    public static native void cancel(int taskId);
}
