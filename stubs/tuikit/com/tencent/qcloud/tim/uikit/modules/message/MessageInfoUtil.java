// Replacement for TUIKit (com.tencent.qcloud.tim.uikit, not served here): makes the messages the app sends.
package com.tencent.qcloud.tim.uikit.modules.message;

import android.net.Uri;

import com.tencent.imsdk.v2.V2TIMMessage;

public class MessageInfoUtil {
    public static MessageInfo buildTextMessage(String message) {
        return new MessageInfo(new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_TEXT, message));
    }

    /**
     * The image at a file Uri (another Uri is kept as its text). The in-process IM keeps the path and sends no
     * file, so compressed makes no difference here.
     */
    public static MessageInfo buildImageMessage(Uri uri, boolean compressed) {
        String path = "file".equals(uri.getScheme()) ? uri.getPath() : uri.toString();
        return new MessageInfo(new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE, path));
    }

    public static MessageInfo buildCustomMessage(String data) {
        return new MessageInfo(new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM, data));
    }
}
