// Replacement for TUIKit (com.tencent.qcloud.tim.uikit, not served here): the conversation screen's view. It holds
// the ConversationListLayout, loads the signed-in account's conversations and follows every change of the
// in-process IM (com.tencent.imsdk.v2.V2TIMManager) while it is on screen.
package com.tencent.qcloud.tim.uikit.modules.conversation;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.base.KitCall;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;

import java.util.ArrayList;
import java.util.function.Supplier;

/**
 * After initDefault, the list reloads in full on each IM change, but only between attach and
 * detach. A failed load empties the list. A failed pin or delete shows the error text as a toast.
 * Unlike TUIKit's conversation layout, this stub has no title bar above the list.
 */
public class ConversationLayout extends FrameLayout {
    private final ConversationListLayout conversationList;
    private final Runnable imChanged = this::loadConversations;
    private boolean started;

    public ConversationLayout(Context context) {
        this(context, null);
    }

    public ConversationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        conversationList = new ConversationListLayout(context);
        addView(conversationList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Loads the list; from then on it follows the IM while the layout is attached. */
    public void initDefault() {
        started = true;
        if (isAttachedToWindow()) V2TIMManager.getInstance().addChangeListener(imChanged);
        loadConversations();
    }

    public ConversationListLayout getConversationList() {
        return conversationList;
    }

    /** Pins the conversation, or unpins a pinned one. */
    public void setConversationTop(int position, ConversationInfo conversation) {
        change(() -> {
            V2TIMManager.getInstance().pinConversation(conversation.getConversationId(), !conversation.isTop());
            return null;
        });
    }

    public void deleteConversation(int position, ConversationInfo conversation) {
        change(() -> {
            V2TIMManager.getInstance().deleteConversation(conversation.getConversationId());
            return null;
        });
    }

    private void change(Supplier<Object> work) {
        KitCall.run("ConversationLayout", new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                Toast.makeText(getContext(), errMsg, Toast.LENGTH_SHORT).show();
            }
        }, work);
    }

    private void loadConversations() {
        ConversationManagerKit.getInstance().loadConversation(new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                conversationList.setDataSource(((ConversationProvider) data).getDataSource());
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                conversationList.setDataSource(new ArrayList<>());
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (started) {
            V2TIMManager.getInstance().addChangeListener(imChanged);
            loadConversations();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        V2TIMManager.getInstance().removeChangeListener(imChanged);
        super.onDetachedFromWindow();
    }
}
