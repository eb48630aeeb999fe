// Replacement for TUIKit (com.tencent.qcloud.tim.uikit, not served here): the chat screen's view, in plain views: the
// messages of one chat over the input. It shows the chat's messages from the in-process IM
// (com.tencent.imsdk.v2.V2TIMManager), follows it while on screen and keeps the chat read; the input sends through
// the chat's manager.
package com.tencent.qcloud.tim.uikit.modules.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatManagerKit;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.ArrayList;
import java.util.List;

public class ChatLayout extends LinearLayout {
    private MessageLayout messageLayout;
    private InputLayout inputLayout;
    private ChatInfo chatInfo;
    private ChatManagerKit chatManager;
    private final Runnable imChanged = this::loadMessages;

    public ChatLayout(Context context) {
        this(context, null);
    }

    public ChatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** Puts the message list and the input in place. */
    public void initDefault() {
        if (messageLayout != null) return;
        messageLayout = new MessageLayout(getContext());
        addView(messageLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        inputLayout = new InputLayout(getContext(), this);
        addView(inputLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Opens the chat (a person's or, for type 2, a group's): its messages show, it counts as read, and its draft is
     * back in the input.
     */
    public void setChatInfo(ChatInfo chatInfo) {
        this.chatInfo = chatInfo;
        chatManager = chatInfo.getType() == V2TIMConversation.V2TIM_GROUP
                ? GroupChatManagerKit.getInstance() : C2CChatManagerKit.getInstance();
        chatManager.setCurrentChatInfo(chatInfo);
        V2TIMManager manager = V2TIMManager.getInstance();
        V2TIMConversation conversation = manager.getLoginUser() == null ? null : manager.getConversation(conversationID());
        if (conversation != null && conversation.getDraftText() != null) {
            inputLayout.getInputText().setText(conversation.getDraftText());
        }
        loadMessages();
    }

    public ChatInfo getChatInfo() {
        return chatInfo;
    }

    public MessageLayout getMessageLayout() {
        return messageLayout;
    }

    public InputLayout getInputLayout() {
        return inputLayout;
    }

    /** Sends to the open chat; the list shows the message once the IM has it, and a refusal is toasted. */
    public void sendMessage(MessageInfo message, boolean retry) {
        chatManager.sendMessage(message, retry, new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                Toast.makeText(getContext(), errMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** Leaves the chat: the unsent text stays as the conversation's draft. */
    public void exitChat() {
        if (chatInfo != null && V2TIMManager.getInstance().getLoginUser() != null) {
            V2TIMManager.getInstance().setConversationDraft(conversationID(), inputLayout.getInputText().getText().toString());
        }
        V2TIMManager.getInstance().removeChangeListener(imChanged);
        chatInfo = null;
    }

    private String conversationID() {
        return V2TIMConversation.conversationID(chatInfo.getType() == V2TIMConversation.V2TIM_GROUP
                ? V2TIMConversation.V2TIM_GROUP : V2TIMConversation.V2TIM_C2C, chatInfo.getId());
    }

    private void loadMessages() {
        V2TIMManager manager = V2TIMManager.getInstance();
        if (chatInfo == null || messageLayout == null || manager.getLoginUser() == null) return;
        List<MessageInfo> messages = new ArrayList<>();
        for (V2TIMMessage message : manager.getHistoryMessageList(conversationID())) messages.add(new MessageInfo(message));
        messageLayout.setDataSource(messages);
        manager.markConversationRead(conversationID());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        V2TIMManager.getInstance().addChangeListener(imChanged);
        loadMessages();
    }

    @Override
    protected void onDetachedFromWindow() {
        V2TIMManager.getInstance().removeChangeListener(imChanged);
        super.onDetachedFromWindow();
    }
}
