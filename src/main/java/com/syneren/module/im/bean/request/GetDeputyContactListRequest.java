/*
 * Bundles a favorite contact group ID, a contact type and a keyword into one request object, with
 * getters and setters over public fields; the no-argument constructor leaves all three null.
 */
package com.syneren.module.im.bean.request;

public class GetDeputyContactListRequest {
    public GetDeputyContactListRequest() {

    }

    public String imFavoriteContactGroupID;
    public String imContactType;
    public String keyWord;

    public String getImContactType() {
        return imContactType;
    }

    public String getImFavoriteContactGroupID() {
        return imFavoriteContactGroupID;
    }

    public String getKeyWord() {
        return keyWord;
    }

    public void setImContactType(String imContactType) {
        this.imContactType = imContactType;
    }

    public void setImFavoriteContactGroupID(String imFavoriteContactGroupID) {
        this.imFavoriteContactGroupID = imFavoriteContactGroupID;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    /**
     * The arguments follow the field order: group ID, contact type, keyword.
     */
    public GetDeputyContactListRequest(String imFavoriteContactGroupID, String imContactType, String keyWord) {
        this.imFavoriteContactGroupID = imFavoriteContactGroupID;
        this.imContactType = imContactType;
        this.keyWord = keyWord;
    }
}
