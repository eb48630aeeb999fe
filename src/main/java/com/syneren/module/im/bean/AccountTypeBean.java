/*
 * Serializable pair of an integer role type and a display title. getTitle returns an empty string
 * when the title is null, so callers can display it without a null check.
 */
package com.syneren.module.im.bean;

import java.io.Serializable;

public class AccountTypeBean implements Serializable {
    //代议员
    public static int ACCOUNT_ROLE_TYPE_DEPUTY = 0b1;
    public int accountRoleType;
    public String title;

    public int getAccountRoleType() {
        return accountRoleType;
    }

    public String getTitle() {
        return title == null ? "": title;
    }

    public void setAccountRoleType(int accountRoleType) {
        this.accountRoleType = accountRoleType;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
