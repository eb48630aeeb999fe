package app.util;

import h.c.a.d.g0;

/**
 * 分辨率转换类
 */
public class DensityUtils {

    /**
     * Converts using the current screen density.
     */
    public static int dpToPx(float dp) {
        return g0.a(dp);
    }

}
