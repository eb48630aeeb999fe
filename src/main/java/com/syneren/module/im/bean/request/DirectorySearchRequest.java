/*
 * Holds a region ID and a search keyword, set through the constructor or by writing the public
 * fields directly.
 */
package com.syneren.module.im.bean.request;

public class DirectorySearchRequest {
    public DirectorySearchRequest(String regionID, String keyword) {
        this.regionID = regionID;
        this.keyword = keyword;
    }

    public String regionID;
    public String keyword;

}
