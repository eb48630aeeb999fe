// Replacement for TUIKit (com.tencent.qcloud.tim.uikit, not served here): a message as the kit shows it: built by
// MessageInfoUtil before sending, or read from the in-process IM's V2TIMMessage.
package com.tencent.qcloud.tim.uikit.modules.message;

import android.net.Uri;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.io.File;

public class MessageInfo {
    public static final int MSG_TYPE_TEXT = V2TIMMessage.V2TIM_ELEM_TYPE_TEXT;
    public static final int MSG_TYPE_CUSTOM = V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM;
    public static final int MSG_TYPE_IMAGE = V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE;
    public static final int MSG_TYPE_GROUP_TIPS = V2TIMMessage.V2TIM_ELEM_TYPE_GROUP_TIPS;

    private final V2TIMMessage timMessage;

    public MessageInfo(V2TIMMessage timMessage) {
        this.timMessage = timMessage;
    }

    public V2TIMMessage getTimMessage() {
        return timMessage;
    }

    public int getMsgType() {
        return timMessage.getElemType();
    }

    /** Null until sent. */
    public String getId() {
        return timMessage.getMsgID();
    }

    public String getFromUser() {
        return timMessage.getSender();
    }

    public boolean isSelf() {
        String sender = timMessage.getSender();
        return sender == null || sender.equals(V2TIMManager.getInstance().getLoginUser());
    }

    public boolean isGroup() {
        return timMessage.getGroupID() != null;
    }

    /** Seconds since the epoch; 0 until sent. */
    public long getMsgTime() {
        return timMessage.getTimestamp();
    }

    /** What a list shows for the message: its text or tip, else the kind of message in brackets. */
    public String getExtra() {
        switch (getMsgType()) {
            case MSG_TYPE_IMAGE:
                return "[图片]";
            case MSG_TYPE_CUSTOM:
                return "[自定义消息]";
            default:
                return timMessage.getContent();
        }
    }

    /** The image's file path; null for other messages. */
    public String getDataPath() {
        return getMsgType() == MSG_TYPE_IMAGE ? timMessage.getContent() : null;
    }

    public Uri getDataUri() {
        String path = getDataPath();
        return path == null ? null : Uri.fromFile(new File(path));
    }

    /** The data of a custom message (as MessageInfoUtil.buildCustomMessage took it); null for other messages. */
    public String getCustomData() {
        return getMsgType() == MSG_TYPE_CUSTOM ? timMessage.getContent() : null;
    }
}
