// Replacement for TUIKit (com.tencent.qcloud.tim.uikit, not served here): one member of a group.
package com.tencent.qcloud.tim.uikit.modules.group.member;

import java.io.Serializable;

public class GroupMemberInfo implements Serializable {
    private String account;
    private String nickName;
    private String iconUrl = "";
    private long joinTime;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /** The in-process IM keeps no avatars: always empty. */
    public String getIconUrl() {
        return iconUrl;
    }

    /** Seconds since the epoch. */
    public long getJoinTime() {
        return joinTime;
    }

    public void setJoinTime(long joinTime) {
        this.joinTime = joinTime;
    }
}
