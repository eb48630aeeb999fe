// Replacement for TUIKit (com.tencent.qcloud.tim.uikit, not served here): sends messages to the chat set as current,
// through the in-process IM (com.tencent.imsdk.v2.V2TIMManager).
package com.tencent.qcloud.tim.uikit.modules.chat.base;

import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.base.KitCall;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

public abstract class ChatManagerKit {
    private ChatInfo currentChatInfo;

    /** A person's chat also tells the IM the name the app shows for that account. */
    public void setCurrentChatInfo(ChatInfo chatInfo) {
        currentChatInfo = chatInfo;
        if (chatInfo != null && chatInfo.getType() != V2TIMConversation.V2TIM_GROUP) {
            V2TIMManager.getInstance().setNickName(chatInfo.getId(), chatInfo.getChatName());
        }
    }

    public ChatInfo getCurrentChatInfo() {
        return currentChatInfo;
    }

    /**
     * Sends to the current chat; onSuccess gets the message. A message is sent once: retry only matters for one
     * whose send was refused, which is then sent as any other.
     */
    public void sendMessage(MessageInfo message, boolean retry, IUIKitCallBack callBack) {
        KitCall.run("ChatManagerKit", callBack, () -> {
            ChatInfo chat = currentChatInfo;
            if (chat == null) throw new IllegalStateException("未选择会话");
            boolean group = chat.getType() == V2TIMConversation.V2TIM_GROUP;
            V2TIMManager.getInstance().sendMessage(message.getTimMessage(), group ? null : chat.getId(), group ? chat.getId() : null);
            return message;
        });
    }
}
