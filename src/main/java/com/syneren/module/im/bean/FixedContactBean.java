/*
 * Serializable record for a fixed contact, with identity, chat, group, leave and display details.
 * acquireId exposes the contact record id as its unique key. The contact-button mode is an int
 * built from small bit values and defaults to SHOW_MSG. The contact is shown unless isShowContact
 * is cleared. Some text getters turn null into an empty string, while the rest pass null through.
 */
package com.syneren.module.im.bean;

import java.io.Serializable;

/**
 * 固定联系人
 */
public class FixedContactBean implements IAcquireId, Serializable {

    /**
     * Value 4 (binary 100). The other modes combine low bits: SHOW_MSG is this bit plus HIDE_MSG
     * (4 | 1 = 5), and HIDE_CALL is HIDE_MSG | HIDE_SMS (1 | 2 = 3).
     */
    public static final int SHOW_CALL = 0b100;
    /**
     * Value 5 (binary 101); this is the starting value of hidContactButton on every new instance.
     */
    public static final int SHOW_MSG = 0b101;
    //隐藏咨询按钮
    public static final int HIDE_MSG = 0b1;
    //直接拨打电话
    public static final int HIDE_SMS = 0b10;
    //都显示默认值,不需要在固定联系人说明里取值的情况用此值
    public static final int SHOW_ALL = 0b0;
    //都隐藏
    public static final int HIDE_CALL = 0b11;
    /**
     * Attendance-state codes. UNKNOW is 0, and the three below are separate single bits, 2, 8 and
     * 16, so no two share a bit.
     */
    public static final int UNKNOW = 0;
    //已签到 SIGNED
    public static final int SINGED = 2;
    //已请假
    public static final int LEAVE = 8;
    //签到 等待
    public static final int WAIT = 16;
    /**
     * 是否展示该固定联系人，这里的是否展示是指是否展示召集人的固定联系人，此接口中的数据如果不需要展示请置此变量为false
     */
    public boolean isShowContact = true;
    /**
     * 联系按钮的显示方式
     */
    public int hidContactButton = SHOW_MSG;
    /**
     * 头像（数据库存储路径）
     */
    public String compressHeaderImg;
    /**
     * 固定联系人表id
     */
    public String contactDeputyID;
    /**
     * 代议员表id
     */
    public String deputyIdentityID;
    /**
     * 代议员姓名
     */
    public String deputyName;
    /**
     * 姓名聚合
     */
    public String delegationName;
    /**
     * 手机
     */
    public String phone;

    /**
     * 被交代的固定联系人的id
     */
    public String deputyCheckID;

    /**
     * 是否是领导 默认不是
     */
    public boolean isLeader;
    /**
     * 领导签名名称
     */
    public String leaderSignName;

    /**
     * 请假原因
     */
    public String leaveReason;
    /**
     * 群id
     */
    public String groupId;
    /**
     * 群名称
     */
    public String groupName;
    /**
     * 缩略图url
     */
    public String url;
    /**
     * 工作单位
     */
    public String workPlace;
    /**
     * 籍贯
     */
    public String nativePlace;
    /**
     * 聊天id
     */
    public String identifier;
    /**
     * 聊天昵称
     */
    public String nick;
    /**
     * 头像已经成为url地址了
     */
    public String faceUrl;

    /**
     * 是否显示拨号按钮
     */
    public boolean isCanCall;

    /**
     * Empty constructor for code that fills fields afterwards; the field initializers still apply,
     * so isShowContact is true and the button mode is SHOW_MSG.
     */
    public FixedContactBean() {

    }

    public boolean isCanCall() {
        return isCanCall;
    }

    public void setCanCall(boolean canCall) {
        isCanCall = canCall;
    }

    /**
     * Uses the fixed-contact record id as the key, so two beans with the same contactDeputyID are
     * the same contact to code keyed on acquireId; the result is null while that id is unset.
     */
    @Override
    public String acquireId() {
        return contactDeputyID;
    }

    public String getCompressHeaderImg() {
        return compressHeaderImg;
    }

    public String getContactDeputyID() {
        return contactDeputyID;
    }

    /**
     * Null becomes an empty string here, as in getFaceUrl, getGroupId, getGroupName and getNick;
     * the other String getters can return null.
     */
    public String getDelegationName() {
        return delegationName == null ? "" : delegationName;
    }

    public String getDeputyCheckID() {
        return deputyCheckID;
    }

    public String getDeputyIdentityID() {
        return deputyIdentityID;
    }

    public String getDeputyName() {
        return deputyName;
    }

    public String getFaceUrl() {
        return faceUrl == null ? "" : faceUrl;
    }

    public String getGroupId() {
        return groupId == null ? "" : groupId;
    }

    public String getGroupName() {
        return groupName == null ? "" : groupName;
    }

    /**
     * Returns the stored mode unchanged; setHidContactButton accepts any int without checking it
     * against the constants.
     */
    public int getHidContactButton() {
        return hidContactButton;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getLeaderSignName() {
        return leaderSignName;
    }

    public String getLeaveReason() {
        return leaveReason;
    }

    public String getNativePlace() {
        return nativePlace;
    }

    public String getNick() {
        return nick == null ? "" : nick;
    }

    public String getPhone() {
        return phone;
    }

    public String getUrl() {
        return url;
    }

    public String getWorkPlace() {
        return workPlace;
    }

    public boolean isLeader() {
        return isLeader;
    }


    /**
     * True by default; set it to false for entries from this data that should not be shown as the
     * convener's fixed contact.
     */
    public boolean isShowContact() {
        return isShowContact;
    }

    public void setCompressHeaderImg(String compressHeaderImg) {
        this.compressHeaderImg = compressHeaderImg;
    }

    public void setContactDeputyID(String contactDeputyID) {
        this.contactDeputyID = contactDeputyID;
    }

    public void setDelegationName(String delegationName) {
        this.delegationName = delegationName;
    }

    public void setDeputyCheckID(String deputyCheckID) {
        this.deputyCheckID = deputyCheckID;
    }

    public void setDeputyIdentityID(String deputyIdentityID) {
        this.deputyIdentityID = deputyIdentityID;
    }

    public void setDeputyName(String deputyName) {
        this.deputyName = deputyName;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setHidContactButton(int hidContactButton) {
        this.hidContactButton = hidContactButton;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setLeader(boolean leader) {
        isLeader = leader;
    }

    public void setLeaderSignName(String leaderSignName) {
        this.leaderSignName = leaderSignName;
    }

    public void setLeaveReason(String leaveReason) {
        this.leaveReason = leaveReason;
    }

    public void setNativePlace(String nativePlace) {
        this.nativePlace = nativePlace;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setShowContact(boolean showContact) {
        isShowContact = showContact;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWorkPlace(String workPlace) {
        this.workPlace = workPlace;
    }

    /**
     * @param deputyName  被交代的固定联系人的姓名
     * @param phone       被交代的固定联系人的手机号
     * @param nativePlace 籍贯
     */
    public FixedContactBean(String deputyName, String phone, String nativePlace) {
        this.deputyName = deputyName;
        this.phone = phone;
        this.nativePlace = nativePlace;
    }
}
