// Replacement for TUIKit (com.tencent.qcloud.tim.uikit, not served here): one conversation of the signed-in account
// as the conversation list shows it, read from the in-process IM's V2TIMConversation.
package com.tencent.qcloud.tim.uikit.modules.conversation.base;

import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.ArrayList;
import java.util.List;

public class ConversationInfo {
    private final String id;
    private final String conversationId;
    private final String title;
    private final boolean group;
    private final boolean top;
    private final int unRead;
    private final String draftText;
    private final MessageInfo lastMessage;

    public ConversationInfo(V2TIMConversation conversation) {
        group = conversation.getType() == V2TIMConversation.V2TIM_GROUP;
        id = group ? conversation.getGroupID() : conversation.getUserID();
        conversationId = conversation.getConversationID();
        title = conversation.getShowName();
        top = conversation.isPinned();
        unRead = conversation.getUnreadCount();
        draftText = conversation.getDraftText();
        V2TIMMessage last = conversation.getLastMessage();
        lastMessage = last == null ? null : new MessageInfo(last);
    }

    /** The person's account or the group's id. */
    public String getId() {
        return id;
    }

    public String getConversationId() {
        return conversationId;
    }

    public String getTitle() {
        return title;
    }

    public boolean isGroup() {
        return group;
    }

    public boolean isTop() {
        return top;
    }

    public int getUnRead() {
        return unRead;
    }

    /** The unsent text left in the chat; null when none. */
    public String getDraftText() {
        return draftText;
    }

    /** Null while the conversation has no message. */
    public MessageInfo getLastMessage() {
        return lastMessage;
    }

    /** The in-process IM keeps no avatars: always an empty list, so the icon shows its placeholder. */
    public List<Object> getIconUrlList() {
        return new ArrayList<>();
    }
}
