// Replacement for TUIKit (com.tencent.qcloud.tim.uikit, not served here): the chat manager of group chats, and the
// making of a group in the in-process IM (com.tencent.imsdk.v2.V2TIMManager).
package com.tencent.qcloud.tim.uikit.modules.chat;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.base.KitCall;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatManagerKit;
import com.tencent.qcloud.tim.uikit.modules.group.info.GroupInfo;
import com.tencent.qcloud.tim.uikit.modules.group.member.GroupMemberInfo;

import java.util.ArrayList;
import java.util.List;

public class GroupChatManagerKit extends ChatManagerKit {
    /** The kind of group the kit makes: members invite others freely. */
    public static final String GROUP_TYPE = "Work";
    private static final GroupChatManagerKit instance = new GroupChatManagerKit();

    public static GroupChatManagerKit getInstance() {
        return instance;
    }

    /**
     * Makes a group named groupInfo's chat name, owned by the signed-in account, with groupInfo's members (their
     * nicknames are kept); onSuccess gets the new group's id.
     */
    public static void createGroupChat(GroupInfo groupInfo, IUIKitCallBack callBack) {
        KitCall.run("GroupChatManagerKit", callBack, () -> {
            V2TIMManager manager = V2TIMManager.getInstance();
            List<String> accounts = new ArrayList<>();
            for (GroupMemberInfo member : groupInfo.getMemberDetails()) {
                manager.setNickName(member.getAccount(), member.getNickName());
                accounts.add(member.getAccount());
            }
            // The type is always GROUP_TYPE in this stub, unlike TUIKit, which takes it from the
            // GroupInfo.
            return manager.createGroup(GROUP_TYPE, groupInfo.getChatName(), accounts);
        });
    }
}
