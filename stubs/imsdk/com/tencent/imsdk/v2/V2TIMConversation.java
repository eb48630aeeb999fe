// Replacement for Tencent's IM SDK (com.tencent.imsdk.v2; the served jar's native core can't load here): one
// account's conversation with a person or a group in the in-process IM (V2TIMManager), with its messages.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

public class V2TIMConversation {
    public static final int V2TIM_C2C = 1;
    public static final int V2TIM_GROUP = 2;

    private final String conversationID;
    private final int type;
    private final String targetID;
    final List<V2TIMMessage> messages = new ArrayList<>();
    int unreadCount;
    boolean pinned;
    String draftText;

    V2TIMConversation(int type, String targetID) {
        this.conversationID = conversationID(type, targetID);
        this.type = type;
        this.targetID = targetID;
    }

    /** The id of the conversation with a person (V2TIM_C2C) or a group (V2TIM_GROUP). */
    public static String conversationID(int type, String targetID) {
        return (type == V2TIM_GROUP ? "group_" : "c2c_") + targetID;
    }

    public String getConversationID() {
        return conversationID;
    }

    public int getType() {
        return type;
    }

    /** The other person of a one-to-one conversation; null for a group. */
    public String getUserID() {
        return type == V2TIM_C2C ? targetID : null;
    }

    public String getGroupID() {
        return type == V2TIM_GROUP ? targetID : null;
    }

    /** The group's name, or the person's nickname where the IM knows one, else the account. */
    public String getShowName() {
        V2TIMManager manager = V2TIMManager.getInstance();
        if (type == V2TIM_GROUP) {
            V2TIMGroupInfo group = manager.findGroup(targetID);
            return group != null ? group.getGroupName() : targetID;
        }
        return manager.getNickName(targetID);
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    /** Null while the conversation has no message. */
    public V2TIMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public boolean isPinned() {
        return pinned;
    }

    public String getDraftText() {
        return draftText;
    }
}
