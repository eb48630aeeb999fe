/*
 * Converts a dp value to whole pixels by delegating to SizeUtils.dp2px.
 */
package app.util;

import com.blankj.utilcode.util.SizeUtils;

/**
 * 分辨率转换类
 */
public class DensityUtils {

    public static int dpToPx(float dp) {
        return SizeUtils.dp2px(dp);
    }

}
