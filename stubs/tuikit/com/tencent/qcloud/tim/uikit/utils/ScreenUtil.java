// Part of the TUIKit replacement (com.tencent.qcloud.tim.uikit, not served here): sizes of the kit's plain views.
package com.tencent.qcloud.tim.uikit.utils;

import android.content.Context;

public class ScreenUtil {
    public static int getPxByDp(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
