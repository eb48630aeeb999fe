/*
 * Holds the target identifier for a one-to-one message request; it is null until it is set through
 * the constructor, the setter or the public field.
 */
package com.syneren.module.im.bean.request;

public class SendSingleMessageRequest {
    public SendSingleMessageRequest() {
    }

    public String ToIdentifier;

    public String getToIdentifier() {
        return ToIdentifier;
    }

    public void setToIdentifier(String ToIdentifier) {
        this.ToIdentifier = ToIdentifier;
    }

    public SendSingleMessageRequest(String toIdentifier) {
        ToIdentifier = toIdentifier;
    }
}
