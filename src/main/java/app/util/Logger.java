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
    public static String tag = "util";
    public static boolean consoleEnabled = true;
    public static boolean fileEnabled = true;
    public static String filePrefix = null;
    public static boolean fileWrite = true;
    public static boolean debugMode = false;
    public static boolean printStack = true;
    public static int stackDepth = 2;
    public static int maxFiles = 2;
    public static int logLevel = 1;
    public static String logDir;

    static {
        new LoggerInitializer();
    }

    public static class LoggerInitializer {

        public LogUtils.Config logger;

        @SuppressLint("WrongConstant")
        public LoggerInitializer() {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) &&
                    Utils.getApp().getExternalCacheDir() != null) {
                // Uses external cache/log/ when storage is mounted and the external cache dir
                // exists, and internal cache/log/ otherwise.
                setLogDir(Utils.getApp().getExternalCacheDir() + getFileSeparator() + "log" + getFileSeparator());
            } else {
                setLogDir(Utils.getApp().getCacheDir() + getFileSeparator() + "log" + getFileSeparator());
            }

            // Reads the static fields once; changes made later have no effect.
            logger = LogUtils.getConfig();
            logger.setLogSwitch(isConsoleEnabled());                     //控制台是否打印内容
            logger.setConsoleSwitch(isFileEnabled());                        //是否将日志打印到文件
            logger.setGlobalTag(getFilePrefix());                        //文件的前缀
            logger.setLogHeadSwitch(isFileWrite());                          //是否追加写入到同一个文件
            logger.setLog2FileSwitch(isDebugMode());
            logger.setDir(getLogDir());                            //日志路径
            logger.setFilePrefix(getTag());                               //日志标签
            logger.setBorderSwitch(isPrintStack());                         //是否打印栈
            logger.setConsoleFilter(getStackDepth());                        //打印栈的深度
            logger.setFileFilter(getMaxFiles());                          //日志保留文件数量
            // The meaning of the level number is defined by the logging library.
            logger.setStackDeep(getLogLevel());
        }
    }

    public static void debug(Object... contents) {
        LogUtils.d(contents);
    }

    public static void debugWithTag(String tag, Object... contents) {
        LogUtils.dTag(tag, contents);
    }

    public static void printJson(Object... contents) {
        LogUtils.i(contents);
    }


    public static int getLogLevel() {
        return logLevel;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static String getLogDir() {
        return logDir;
    }

    /**
     * Returns the value it sets, so it can be used as an expression.
     */
    public static String setLogDir(String dir) {
        return logDir = dir;
    }

    public static String getFileSeparator() {
        return FILE_SEPARATOR;
    }

    public static boolean isPrintStack() {
        return printStack;
    }

    public static int getStackDepth() {
        return stackDepth;
    }

    public static int getMaxFiles() {
        return maxFiles;
    }

    public static String getTag() {
        return tag;
    }

    public static boolean isConsoleEnabled() {
        return consoleEnabled;
    }

    public static boolean isFileEnabled() {
        return fileEnabled;
    }

    public static String getFilePrefix() {
        return filePrefix;
    }

    public static boolean isFileWrite() {
        return fileWrite;
    }


}
