package com.syneren.module.im.bean.request;

/**
 * Names the group of a group call (delete, or take up its members again).
 */
public class DeleteImGroupRequest {
    /**
     * The field name is the JSON key when Gson serialises it, so renaming it changes the request.
     */
    public String groupId;

    public DeleteImGroupRequest(String groupId) {
        this.groupId = groupId;
    }
}
