/*
 * Group summary implementing ProfileSummary, filled either directly or by copying fields from an
 * IM SDK V2TIMGroupInfo. String fields start as empty strings rather than null, and groupId serves
 * as the identity. The avatar is exposed both as faceUrl and as a bundled group icon resource.
 */
package com.syneren.module.im.bean;

import com.tencent.imsdk.v2.V2TIMGroupInfo;

import app.im.api.ResDrawable;

public class GroupProfile implements ProfileSummary {
    public String groupType = "";
    public String groupId = "";
    public String groupName = "";
    public String faceUrl = "";
    public long createTime;
    public long memberNum;

    public GroupProfile() {
    }

    /**
     * Sets id and name only; type and face URL stay empty, and createTime and memberNum stay 0.
     */
    public GroupProfile(String groupId, String groupName) {
        this.groupId = groupId;
        this.groupName = groupName;
    }

    /**
     * Copies the values once, so later changes to the SDK object never reach this bean; a null
     * returned by the SDK replaces the empty-string default.
     */
    public GroupProfile(V2TIMGroupInfo groupInfo) {
        this.groupType = groupInfo.getGroupType();
        this.groupId = groupInfo.getGroupID();
        this.groupName = groupInfo.getGroupName();
        this.faceUrl = groupInfo.getFaceUrl();
        this.createTime = groupInfo.getCreateTime();
        this.memberNum = groupInfo.getMemberCount();
    }

    public String getGroupType() {
        return groupType;
    }

    @Override
    public String getIdentify() {
        return groupId;
    }

    public long getCreateTime() {
        return createTime;
    }

    @Override
    public long getMemberNum() {
        return memberNum;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setMemberNum(long memberNum) {
        this.memberNum = memberNum;
    }

    @Override
    public String getName() {
        return groupName;
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public String getAvatarUrl() {
        return faceUrl;
    }

    /**
     * Returns the bundled group icon whether or not faceUrl is set.
     */
    @Override
    public int getAvatarRes() {
        return ResDrawable.ic_group;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
}
