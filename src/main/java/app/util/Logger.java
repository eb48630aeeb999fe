/*
 * Static logging front end over LogUtils. The public static fields hold the settings, and the
 * static block applies them to LogUtils.Config exactly once, when the class first loads. The debug
 * methods then log through that config. Changing the fields afterwards, including through
 * setLogDir, does not reach LogUtils, because nothing in this class applies the config again.
 */
package app.util;

import android.annotation.SuppressLint;
import android.os.Environment;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.Utils;

/**
 * 日志输出工具类
 */
public final class Logger {

    public static final String FILE_SEPARATOR = System.getProperty("file.separator");
    public static String filePrefix = "util";
    public static boolean logEnabled = true;
    public static boolean consoleEnabled = true;
    public static String globalTag = null;
    public static boolean logHeadEnabled = true;
    public static boolean log2FileEnabled = false;
    public static boolean borderEnabled = true;
    public static int consoleFilter = 2;
    public static int fileFilter = 2;
    public static int stackDepth = 1;
    public static String logDir;

    static {
        // Must stay below the field initializers: static parts run in source order, so the
        // initializer sees their assigned values rather than Java defaults. Utils.getApp must
        // already work when Logger is first touched.
        new LoggerInitializer();
    }

    public static class LoggerInitializer {

        public LogUtils.Config logger;

        @SuppressLint("WrongConstant")
        public LoggerInitializer() {
            // Uses the external cache only when storage is mounted and the app has an external
            // cache dir; otherwise it falls back to internal cache. Either way the path ends in
            // separator + "log" + separator, e.g. "<cacheDir>/log/".
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) &&
                    Utils.getApp().getExternalCacheDir() != null) {
                setLogDir(Utils.getApp().getExternalCacheDir() + getFileSeparator() + "log" + getFileSeparator());
            } else {
                setLogDir(Utils.getApp().getCacheDir() + getFileSeparator() + "log" + getFileSeparator());
            }

            // Every setter below mutates the shared config that LogUtils returns here, copying
            // each field in turn.
            logger = LogUtils.getConfig();
            logger.setLogSwitch(isLogEnabled());
            logger.setConsoleSwitch(isConsoleEnabled());
            logger.setGlobalTag(getGlobalTag());
            logger.setLogHeadSwitch(isLogHeadEnabled());
            logger.setLog2FileSwitch(isLog2FileEnabled());
            logger.setDir(getLogDir());                            //日志路径
            logger.setFilePrefix(getFilePrefix());
            logger.setBorderSwitch(isBorderEnabled());
            logger.setConsoleFilter(getConsoleFilter());
            logger.setFileFilter(getFileFilter());
            logger.setStackDeep(getStackDepth());
        }
    }

    public static void debug(Object... contents) {
        LogUtils.d(contents);
    }

    /**
     * Logs at debug level under the given tag instead of globalTag.
     */
    public static void debugWithTag(String tag, Object... contents) {
        LogUtils.dTag(tag, contents);
    }

    /**
     * Logs at info level through LogUtils.i; no JSON formatting is applied here.
     */
    public static void printJson(Object... contents) {
        LogUtils.i(contents);
    }


    public static int getStackDepth() {
        return stackDepth;
    }

    public static boolean isLog2FileEnabled() {
        return log2FileEnabled;
    }

    public static String getLogDir() {
        return logDir;
    }

    /**
     * Returns the new value; it only updates the field.
     */
    public static String setLogDir(String dir) {
        return logDir = dir;
    }

    public static String getFileSeparator() {
        return FILE_SEPARATOR;
    }

    public static boolean isBorderEnabled() {
        return borderEnabled;
    }

    public static int getConsoleFilter() {
        return consoleFilter;
    }

    public static int getFileFilter() {
        return fileFilter;
    }

    public static String getFilePrefix() {
        return filePrefix;
    }

    public static boolean isLogEnabled() {
        return logEnabled;
    }

    public static boolean isConsoleEnabled() {
        return consoleEnabled;
    }

    public static String getGlobalTag() {
        return globalTag;
    }

    public static boolean isLogHeadEnabled() {
        return logHeadEnabled;
    }


}
