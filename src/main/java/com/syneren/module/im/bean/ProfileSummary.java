/*
 * Common view of a contact or a group: id, name, description, member count, and avatar as a URL or
 * a bundled resource.
 */
package com.syneren.module.im.bean;

/**
 * 是对对象的一种抽象和概述
 */
public interface ProfileSummary {

    /**
     * 获取唯一性id
     */
    String getIdentify();

    String getName();

    /**
     * 描述
     */
    String getDescription();

    /**
     * 获取当前群成员的数目
     */
    long getMemberNum();

    /**
     * 获取对方头像
     */
    String getAvatarUrl();

    /**
     * 获取自带图片
     */
    int getAvatarRes();
}
