/*
 * Holds a region id, an integer id type and a group id for one request, exposed through public
 * fields and matching accessors.
 */
package com.syneren.module.im.bean.request;

public class GetDirectoryDataIMRequest {
    /**
     * With this constructor idType stays at the int default of 0 and both strings stay null until
     * set.
     */
    public GetDirectoryDataIMRequest() {

    }

    public String regionId;
    public int idType;
    public String groupId;

    public String getGroupId() {
        return groupId;
    }

    public int getIdType() {
        return idType;
    }

    public String getRegionId() {
        return regionId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setIdType(int idType) {
        this.idType = idType;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    public GetDirectoryDataIMRequest(String regionId, int idType, String groupId) {
        this.regionId = regionId;
        this.idType = idType;
        this.groupId = groupId;
    }
}
