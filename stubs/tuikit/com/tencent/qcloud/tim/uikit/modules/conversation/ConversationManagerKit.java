// Replacement for TUIKit (com.tencent.qcloud.tim.uikit, not served here): the signed-in account's conversations from
// the in-process IM (com.tencent.imsdk.v2.V2TIMManager), and the watchers of its total unread count.
package com.tencent.qcloud.tim.uikit.modules.conversation;

import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.base.KitCall;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ConversationManagerKit {
    private static final ConversationManagerKit instance = new ConversationManagerKit();
    private final List<MessageUnreadWatcher> unreadWatchers = new CopyOnWriteArrayList<>();

    public interface MessageUnreadWatcher {
        void updateUnread(int count);
    }

    private ConversationManagerKit() {
        V2TIMManager.getInstance().addChangeListener(this::updateUnreadWatchers);
    }

    public static ConversationManagerKit getInstance() {
        return instance;
    }

    /** onSuccess gets a ConversationProvider; refused while no account is signed in. */
    public void loadConversation(IUIKitCallBack callBack) {
        KitCall.run("ConversationManagerKit", callBack, () -> {
            List<ConversationInfo> list = new ArrayList<>();
            for (V2TIMConversation conversation : V2TIMManager.getInstance().getConversationList()) {
                list.add(new ConversationInfo(conversation));
            }
            return new ConversationProvider(list);
        });
    }

    /** The watcher hears the total now and after every change; 0 while no account is signed in. */
    public void addUnreadWatcher(MessageUnreadWatcher watcher) {
        if (!unreadWatchers.contains(watcher)) unreadWatchers.add(watcher);
        watcher.updateUnread(totalUnread());
    }

    public void removeUnreadWatcher(MessageUnreadWatcher watcher) {
        unreadWatchers.remove(watcher);
    }

    private void updateUnreadWatchers() {
        int total = totalUnread();
        for (MessageUnreadWatcher watcher : unreadWatchers) watcher.updateUnread(total);
    }

    private static int totalUnread() {
        V2TIMManager manager = V2TIMManager.getInstance();
        return manager.getLoginUser() == null ? 0 : manager.getTotalUnreadMessageCount();
    }
}
