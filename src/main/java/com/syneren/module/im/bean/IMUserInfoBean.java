/*
 * Chat user record holding an id, a signature string and an avatar URL. The accessor names differ
 * from the fields: getId and setId read and write identifier, and getUserSig and setUserSig read
 * and write sign.
 */
package com.syneren.module.im.bean;

public class IMUserInfoBean {
    /**
     * 用户userID
     */
    public String identifier;
    /**
     * 用户当前的用户签名
     **/
    public String sign;
    /**
     * 头像url
     */
    public String faceUrl;

    public String getFaceUrl() {
        return faceUrl;
    }

    public String getId() {
        return identifier;
    }

    public String getUserSig() {
        return sign;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }

    public void setId(String identifier) {
        this.identifier = identifier;
    }

    public void setUserSig(String userSig) {
        this.sign = userSig;
    }
}
