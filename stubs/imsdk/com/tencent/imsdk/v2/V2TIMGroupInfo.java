// Replacement for Tencent's IM SDK (com.tencent.imsdk.v2; the served jar's native core can't load here): a group of
// the in-process IM (V2TIMManager) with its owner, notice and members.
package com.tencent.imsdk.v2;

import java.util.LinkedHashMap;
import java.util.Map;

public class V2TIMGroupInfo {
    private final String groupID;
    private final String groupType;
    private final String owner;
    private final long createTime;
    String groupName;
    String faceUrl = "";
    String notification = "";
    /** Account → join time in seconds, in the order they joined. */
    final Map<String, Long> members = new LinkedHashMap<>();

    V2TIMGroupInfo(String groupID, String groupType, String groupName, String owner, long createTime) {
        this.groupID = groupID;
        this.groupType = groupType;
        this.groupName = groupName;
        this.owner = owner;
        this.createTime = createTime;
    }

    public String getGroupID() {
        return groupID;
    }

    public String getGroupType() {
        return groupType;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public String getOwner() {
        return owner;
    }

    public String getNotification() {
        return notification;
    }

    /** Seconds since the epoch. */
    public long getCreateTime() {
        return createTime;
    }

    public int getMemberCount() {
        return members.size();
    }
}
