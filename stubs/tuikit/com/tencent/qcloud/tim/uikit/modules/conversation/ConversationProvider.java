// Replacement for TUIKit (com.tencent.qcloud.tim.uikit, not served here): the conversations one load gave.
package com.tencent.qcloud.tim.uikit.modules.conversation;

import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;

import java.util.List;

public class ConversationProvider {
    private final List<ConversationInfo> dataSource;

    public ConversationProvider(List<ConversationInfo> dataSource) {
        this.dataSource = dataSource;
    }

    /** Pinned first, then the latest message first. */
    public List<ConversationInfo> getDataSource() {
        return dataSource;
    }
}
