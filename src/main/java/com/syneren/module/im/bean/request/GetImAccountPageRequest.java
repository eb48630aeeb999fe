/*
 * Carries an integer account role type, a group id and a keyword for one request, as public fields
 * with plain getters and setters.
 */
package com.syneren.module.im.bean.request;

public class GetImAccountPageRequest {
    /**
     * Leaves accountRoleType at 0 and both strings null, so callers must set any value the
     * receiver depends on.
     */
    public GetImAccountPageRequest() {

    }

    public int accountRoleType;
    public String groupId;
    public String keyWord;

    public int getAccountRoleType() {
        return accountRoleType;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getKeyWord() {
        return keyWord;
    }

    public void setAccountRoleType(int accountRoleType) {
        this.accountRoleType = accountRoleType;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public GetImAccountPageRequest(int accountRoleType, String groupId, String keyWord) {
        this.accountRoleType = accountRoleType;
        this.groupId = groupId;
        this.keyWord = keyWord;
    }
}
