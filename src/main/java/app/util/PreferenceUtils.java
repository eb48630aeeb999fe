package app.util;

import h.c.a.d.e0;

/**
 * 简单配置数据存储类
 */
public class PreferenceUtils {

    /**
     * Returns the store's default for a missing key.
     */
    public static boolean getBoolean(String key) {
        return e0.c().a(key);
    }

    public static void putBoolean(String key, boolean value) {
        e0.c().k(key, value);
    }

}
