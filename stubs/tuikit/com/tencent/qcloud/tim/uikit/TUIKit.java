// Replacement for TUIKit (com.tencent.qcloud.tim.uikit, Tencent Cloud IM's UI kit; not served here): starting the kit,
// and signing in and out of the in-process IM (com.tencent.imsdk.v2.V2TIMManager), which stands for the IM cloud.
package com.tencent.qcloud.tim.uikit;

import android.content.Context;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.base.KitCall;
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

    /** Signs the account in; refused while the kit is not started (before init, after unInit). */
    public static void login(String userid, String usersig, IUIKitCallBack callback) {
        KitCall.run("TUIKit", callback, () -> {
            if (appContext == null) throw new IllegalStateException("TUIKit 未初始化");
            V2TIMManager.getInstance().login(userid, usersig);
            return null;
        });
    }

    public static void logout(IUIKitCallBack callback) {
        // Always reports success at once; TUIKit passes on the IM SDK's later logout result.
        V2TIMManager.getInstance().logout();
        callback.onSuccess(null);
    }

    public static void unInit() {
        appContext = null;
        sdkAppId = 0;
        configs = null;
    }
}
