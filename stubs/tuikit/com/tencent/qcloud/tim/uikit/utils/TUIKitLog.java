// Replacement for TUIKit (com.tencent.qcloud.tim.uikit, not served here): the kit's log, on Android's.
package com.tencent.qcloud.tim.uikit.utils;

import android.util.Log;

public class TUIKitLog {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
