// Replacement for TUIKit (com.tencent.qcloud.tim.uikit, not served here): names of the kit's stored UI settings.
package com.tencent.qcloud.tim.uikit.utils;

public class TUIKitConstants {
    /** The shared preferences file of the kit's UI settings. */
    public static final String UI_PARAMS = "tuikit_ui_params";
    /** The keyboard's last height in pixels, in UI_PARAMS. */
    public static final String SOFT_KEY_BOARD_HEIGHT = "soft_key_board_height";
}
