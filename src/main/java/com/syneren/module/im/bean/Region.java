/*
 * Directory region row for a multi-type list; it reports item type 0, which sets it apart from
 * Deputy rows of type 1. The constructor maps regionID to id and regionName to name.
 */
package com.syneren.module.im.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 代议员区域实体类
 */
public class Region implements MultiItemEntity {
    /**
     * 区域id
     */
    public String id;
    /**
     * 区域名称
     */
    public String name;
    /**
     * 标识ID类型
     */
    public int idType;

    public Region() {
    }

    public Region(String regionID, String regionName, int idType) {
        this.id = regionID;
        this.name = regionName;
        this.idType = idType;
    }


    @Override
    public int getItemType() {
        return 0;
    }
}
