/*
 * Holds the group ID for a group message request; the no-argument constructor leaves it null.
 */
package com.syneren.module.im.bean.request;

public class SendGroupMessageRequest {
    public String GroupID;

    public String getGroupID() {
        return GroupID;
    }

    public void setGroupID(String GroupID) {
        this.GroupID = GroupID;
    }

    public SendGroupMessageRequest(String groupID) {
        GroupID = groupID;
    }

    public SendGroupMessageRequest() {

    }
}
