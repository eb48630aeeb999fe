// Stand-in for TUIKit (com.tencent.qcloud.tim.uikit, not served here): the kit's general settings;
// isLogin tells whether an IM user is signed in.
package com.tencent.qcloud.tim.uikit.config;

public class GeneralConfig {
    private boolean login;

    public boolean isLogin() {
        return login;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }
}
