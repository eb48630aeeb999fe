// Replacement for TUIKit (com.tencent.qcloud.tim.uikit, not served here): a conversation's avatar; a group's
// placeholder is another colour than a person's.
package com.tencent.qcloud.tim.uikit.modules.conversation.base;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.qcloud.tim.uikit.component.gatherimage.UserIconView;

public class ConversationIconView extends UserIconView {
    public static final int COLOR_GROUP = 0xFFF0A030;

    public ConversationIconView(Context context) {
        this(context, null);
    }

    public ConversationIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A group here shows only its placeholder colour, while TUIKit's fills a group without its own
     * icon from its members' avatars.
     */
    public void setConversation(ConversationInfo conversationInfo) {
        showIcon(conversationInfo.getIconUrlList(), conversationInfo.isGroup() ? COLOR_GROUP : COLOR_PERSON);
    }
}
