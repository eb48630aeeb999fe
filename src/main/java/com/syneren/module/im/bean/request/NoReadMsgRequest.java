/*
 * Wraps a single integer count of unread messages, which defaults to 0 when the no-argument
 * constructor is used.
 */
package com.syneren.module.im.bean.request;

public class NoReadMsgRequest {
    public int NoReadMsgNum;

    public int getNoReadMsgNum() {
        return NoReadMsgNum;
    }

    public void setNoReadMsgNum(int NoReadMsgNum) {
        this.NoReadMsgNum = NoReadMsgNum;
    }

    public NoReadMsgRequest(int noReadMsgNum) {
        NoReadMsgNum = noReadMsgNum;
    }

    public NoReadMsgRequest() {

    }
}
