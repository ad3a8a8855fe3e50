/*
 * Accepts only files whose names end in ".crash", the suffix CrashHandler gives each saved log.
 */
package crash;

import java.io.File;
import java.io.FileFilter;

/**
 * 获取日志文件的过滤器
 */
final class CrashFileFilter implements FileFilter {
    @Override
    public final boolean accept(File pathname) {
        return pathname.getName().endsWith(".crash");
    }
}
