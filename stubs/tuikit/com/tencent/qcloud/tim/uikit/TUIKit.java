// Stand-in for TUIKit (com.tencent.qcloud.tim.uikit, Tencent Cloud IM UI kit; not served here): the
// real one starts the IM SDK and talks to the IM cloud. This one only keeps the state the app sets.
package com.tencent.qcloud.tim.uikit;

import android.content.Context;

import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs;

public class TUIKit {
    private static Context appContext;
    private static int sdkAppId;
    private static TUIKitConfigs configs;

    public static void init(Context context, int sdkAppID, TUIKitConfigs configs) {
        appContext = context.getApplicationContext();
        sdkAppId = sdkAppID;
        TUIKit.configs = configs != null ? configs : TUIKitConfigs.getConfigs();
    }

    public static void logout(IUIKitCallBack callback) {
        callback.onSuccess(null);
    }

    public static void unInit() {
        appContext = null;
        sdkAppId = 0;
        configs = null;
    }
}
