// Replacement for TUIKit (com.tencent.qcloud.tim.uikit, not served here): loads one group of the in-process IM
// (com.tencent.imsdk.v2.V2TIMManager) and changes it: notice, members, quit, dismiss.
package com.tencent.qcloud.tim.uikit.modules.group.info;

import com.tencent.imsdk.v2.V2TIMGroupInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.base.KitCall;
import com.tencent.qcloud.tim.uikit.modules.group.member.GroupMemberInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GroupInfoProvider {
    /** modifyGroupInfo's type for the group's notice. */
    public static final int TYPE_NOTICE = 2;
    private static final String MODULE = "GroupInfoProvider";

    private GroupInfo groupInfo;
    private final List<GroupMemberInfo> groupMembers = new ArrayList<>();

    /** onSuccess gets the GroupInfo; the members are then in getGroupMembers. */
    public void loadGroupInfo(String groupId, IUIKitCallBack callBack) {
        KitCall.run(MODULE, callBack, () -> {
            V2TIMManager manager = V2TIMManager.getInstance();
            V2TIMGroupInfo group = manager.findGroup(groupId);
            if (group == null) throw new IllegalArgumentException("群组不存在");
            GroupInfo info = new GroupInfo();
            info.setId(groupId);
            info.setChatName(group.getGroupName());
            info.setOwner(group.getOwner());
            info.setNotice(group.getNotification());
            groupMembers.clear();
            for (Map.Entry<String, Long> entry : manager.getGroupMembers(groupId).entrySet()) {
                GroupMemberInfo member = new GroupMemberInfo();
                member.setAccount(entry.getKey());
                member.setNickName(manager.getNickName(entry.getKey()));
                member.setJoinTime(entry.getValue());
                groupMembers.add(member);
            }
            info.setMemberDetails(groupMembers);
            groupInfo = info;
            return info;
        });
    }

    /** The loaded group's members, in the order they joined. */
    public List<GroupMemberInfo> getGroupMembers() {
        return groupMembers;
    }

    /** Only the notice (TYPE_NOTICE) is changed here; the owner alone may change it. */
    public void modifyGroupInfo(Object value, int type, IUIKitCallBack callBack) {
        KitCall.run(MODULE, callBack, () -> {
            if (type != TYPE_NOTICE) throw new IllegalArgumentException("不支持的修改类型: " + type);
            String notice = value == null ? "" : value.toString();
            V2TIMManager.getInstance().setGroupNotification(loaded().getId(), notice);
            groupInfo.setNotice(notice);
            return null;
        });
    }

    /** The owner dismisses the loaded group. */
    public void deleteGroup(IUIKitCallBack callBack) {
        KitCall.run(MODULE, callBack, () -> {
            V2TIMManager.getInstance().dismissGroup(loaded().getId());
            return null;
        });
    }

    /** A member leaves the loaded group; onSuccess gets the group's id. */
    public void quitGroup(IUIKitCallBack callBack) {
        KitCall.run(MODULE, callBack, () -> {
            String groupId = loaded().getId();
            V2TIMManager.getInstance().quitGroup(groupId);
            return groupId;
        });
    }

    public void inviteGroupMembers(List<String> addMembers, IUIKitCallBack callBack) {
        KitCall.run(MODULE, callBack, () -> {
            V2TIMManager.getInstance().inviteUserToGroup(loaded().getId(), addMembers);
            return null;
        });
    }

    /** The owner takes the members out of the loaded group. */
    public void removeGroupMembers(List<GroupMemberInfo> delMembers, IUIKitCallBack callBack) {
        KitCall.run(MODULE, callBack, () -> {
            List<String> accounts = new ArrayList<>();
            for (GroupMemberInfo member : delMembers) accounts.add(member.getAccount());
            V2TIMManager.getInstance().kickGroupMember(loaded().getId(), accounts);
            return null;
        });
    }

    private GroupInfo loaded() {
        if (groupInfo == null) throw new IllegalStateException("群资料未加载");
        return groupInfo;
    }
}
