/*
 * Serializable, selectable record for a deputy that also acts as a multi-item adapter entity with
 * item type 1. Equality and hashing rest only on the chat identifier. Two instances with the same
 * identifier therefore count as the same entry in sets and lists, whatever their name or phone. An
 * instance with a null identifier equals only itself.
 */
package com.syneren.module.im.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.Objects;

public class Deputy extends Selectable implements Serializable, MultiItemEntity {
    public String identifier;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Compares exact runtime classes instead of using instanceof, so a subclass instance never
        // equals a plain Deputy, even with the same identifier.
        if (Deputy.class != obj.getClass()) {
            return false;
        }
        Deputy another = (Deputy) obj;
        // When this identifier is null, every other instance is unequal, even one whose identifier
        // is also null; only the identity check above can then return true.
        if (identifier != null) {
            return identifier.equals(another.identifier);
        }
        return false;
    }

    /**
     * Hashes the identifier alone to stay consistent with equals; Objects.hash gives one fixed
     * value when it is null.
     */
    @Override
    public int hashCode() {
        return Objects.hash(identifier);
    }

    public String getIdentifier() {
        return identifier;
    }


    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public Deputy() {
    }

    /**
     * Sets only the name and work place; the identifier stays null, so such an instance equals
     * only itself.
     */
    public Deputy(String deputyName, String workPlace) {
        this.deputyName = deputyName;
        this.workPlace = workPlace;
    }

    /**
     * Type 1 separates deputy rows from Region rows, which report 0, when both share one
     * multi-type list.
     */
    @Override
    public int getItemType() {
        return 1;
    }

    /**
     * 头像（数据库存储路径）
     */
    public String compressHeaderImg;
    /**
     * 代议员表id
     */
    public String deputyID;
    /**
     * 代议员姓名
     */
    public String deputyName;
    /**
     * 代议员extendInfoID
     */
    public String deputyTermID;
    /**
     * 昵称
     */
    public String nick;
    /**
     * 手机
     */
    public String phone;

    /**
     * 会话类型
     */
    public int singleIdentifierType;
    /**
     * 工作单位
     */
    public String workPlace;

    /**
     * Session type 2 marks a group; any other value, including the default 0, counts as not a
     * group.
     */
    public boolean isGroup() {
        return singleIdentifierType == 2;
    }

    public String getCompressHeaderImg() {
        return compressHeaderImg;
    }

    public String getDeputyID() {
        return deputyID;
    }

    public String getDeputyName() {
        return deputyName;
    }

    public String getDeputyTermID() {
        return deputyTermID;
    }

    public String getPhone() {
        return phone;
    }

    public int getSingleIdentifierType() {
        return singleIdentifierType;
    }

    public String getWorkPlace() {
        return workPlace;
    }

    public void setCompressHeaderImg(String compressHeaderImg) {
        this.compressHeaderImg = compressHeaderImg;
    }

    public void setDeputyID(String deputyID) {
        this.deputyID = deputyID;
    }

    public void setDeputyName(String deputyName) {
        this.deputyName = deputyName;
    }

    public void setDeputyTermID(String deputyTermID) {
        this.deputyTermID = deputyTermID;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSingleIdentifierType(int singleIdentifierType) {
        this.singleIdentifierType = singleIdentifierType;
    }

    public void setWorkPlace(String workPlace) {
        this.workPlace = workPlace;
    }
}
