// Replacement for Tencent's IM SDK (com.tencent.imsdk.v2; the served jar's native core can't load here): one
// message of the in-process IM (V2TIMManager): its kind, its content and, once sent, its id, sender and time.
package com.tencent.imsdk.v2;

public class V2TIMMessage {
    public static final int V2TIM_ELEM_TYPE_TEXT = 1;
    public static final int V2TIM_ELEM_TYPE_CUSTOM = 2;
    public static final int V2TIM_ELEM_TYPE_IMAGE = 3;
    public static final int V2TIM_ELEM_TYPE_GROUP_TIPS = 9;

    private final int elemType;
    private final String content;
    String msgID;
    String sender;
    String userID;
    String groupID;
    long timestamp;

    /**
     * content is the text, the image's path, the custom data or the tip's text, as elemType says.
     */
    public V2TIMMessage(int elemType, String content) {
        this.elemType = elemType;
        this.content = content;
    }

    public int getElemType() {
        return elemType;
    }

    public String getContent() {
        return content;
    }

    /** Null until sent. */
    public String getMsgID() {
        return msgID;
    }

    public String getSender() {
        return sender;
    }

    /** The receiver of a one-to-one message; null in a group. */
    public String getUserID() {
        return userID;
    }

    public String getGroupID() {
        return groupID;
    }

    /** Seconds since the epoch. */
    public long getTimestamp() {
        return timestamp;
    }
}
