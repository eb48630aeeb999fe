// Replacement for TUIKit (com.tencent.qcloud.tim.uikit, not served here): which chat is meant: a person (type 1) or a
// group (type 2) by id, with the name the app shows for it.
package com.tencent.qcloud.tim.uikit.modules.chat.base;

import com.tencent.imsdk.v2.V2TIMConversation;

import java.io.Serializable;

public class ChatInfo implements Serializable {
    private String chatName;
    private int type = V2TIMConversation.V2TIM_C2C;
    private String id;

    public ChatInfo() {
    }

    public ChatInfo(String chatName, int type, String id) {
        this.chatName = chatName;
        this.type = type;
        this.id = id;
    }

    public String getChatName() {
        return chatName;
    }

    public void setChatName(String chatName) {
        this.chatName = chatName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
