/*
 * Carries one identifier as a request body; the no-argument constructor leaves it null, and the
 * other constructor sets it directly.
 */
package com.syneren.module.im.bean.request;

public class BindFriendsRequest {
    public BindFriendsRequest() {

    }

    public String identifier;

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public BindFriendsRequest(String identifier) {
        this.identifier = identifier;
    }
}
