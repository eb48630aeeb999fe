package com.project.module.im.ui;

import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs;

/**
 * The TUIKit configuration the IM module starts TUIKit with.
 */
public class IMUiConfig {
    public TUIKitConfigs build() {
        // TUIKit's configs are returned as they are; nothing is set on them here.
        return TUIKitConfigs.getConfigs();
    }
}
