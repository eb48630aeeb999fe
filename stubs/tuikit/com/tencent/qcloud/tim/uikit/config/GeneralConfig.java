// Replacement for TUIKit (com.tencent.qcloud.tim.uikit, not served here): the general settings, which tell the IM
// screens whether an account is signed in to the in-process IM.
package com.tencent.qcloud.tim.uikit.config;

import com.tencent.imsdk.v2.V2TIMManager;

public class GeneralConfig {
    public boolean isLogin() {
        return V2TIMManager.getInstance().getLoginUser() != null;
    }
}
