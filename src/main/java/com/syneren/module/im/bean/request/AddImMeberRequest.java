/*
 * Carries a group id and an identifiers string as one request body; the public fields can be read
 * and written directly or through the getters and setters.
 */
package com.syneren.module.im.bean.request;

public class AddImMeberRequest {
    public AddImMeberRequest() {

    }

    public String groupId;
    public String identifiers;

    public String getGroupId() {
        return groupId;
    }

    public String getIdentifiers() {
        return identifiers;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setIdentifiers(String identifiers) {
        this.identifiers = identifiers;
    }

    /**
     * The arguments come in the order identifiers, then groupId, which is the reverse of the field
     * order.
     */
    public AddImMeberRequest(String identifiers, String groupId) {
        this.identifiers = identifiers;
        this.groupId = groupId;
    }
}
