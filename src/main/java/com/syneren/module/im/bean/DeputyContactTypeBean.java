/*
 * Gson-mapped contact group record whose JSON keys differ from the field names through
 * SerializedName. As a ProfileSummary it supplies only a name, the contact type name. Identity,
 * description and avatar URL return null, and member count and avatar resource return 0.
 */
package com.syneren.module.im.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DeputyContactTypeBean implements ProfileSummary, Serializable {

    /**
     * 分组id
     */
    @SerializedName("imFavoriteContactGroupID")
    public String id;
    /**
     * 联系人类型名称
     */
    @SerializedName("contactTypeName")
    public String contactTypeName;

    /**
     * 联系人类型
     */
    @SerializedName("imContactType")
    public String imContactType;

    public String getContactTypeName() {
        return contactTypeName;
    }

    public String getId() {
        return id;
    }

    public String getImContactType() {
        return imContactType;
    }

    public void setContactTypeName(String contactTypeName) {
        this.contactTypeName = contactTypeName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImContactType(String imContactType) {
        this.imContactType = imContactType;
    }

    /**
     * Returns null rather than the group id, so code that reads getIdentify from a summary must
     * handle null for this type.
     */
    @Override
    public String getIdentify() {

        return null;
    }

    @Override
    public String getName() {
        return contactTypeName;
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public long getMemberNum() {
        return 0;
    }

    @Override
    public String getAvatarUrl() {
        return null;
    }

    @Override
    public int getAvatarRes() {
        return 0;
    }
}
