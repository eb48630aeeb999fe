/*
 * Reads and writes boolean flags in the default SPUtils store.
 */
package app.util;

import com.blankj.utilcode.util.SPUtils;

/**
 * 简单配置数据存储类
 */
public class PreferenceUtils {

    public static boolean getBoolean(String key) {
        return SPUtils.getInstance().getBoolean(key);
    }

    public static void putBoolean(String key, boolean value) {
        SPUtils.getInstance().put(key, value);
    }

}
