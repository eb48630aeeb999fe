/*
 * Holds one picked or listed image: its document id, its location in url, a file name and a media
 * type. getID() returns documentID and getPath() returns url.
 */
package com.tencent.qcloud.tim.uikit.bean;

public class ImageBean implements IImageBean {

    public String documentID;
    public String url;
    public String picName;
    public String mediaType;

    /**
     * With this constructor documentID stays null, so getID() returns null. Image lists built from
     * picker results use it.
     */
    public ImageBean(String url) {
        this.url = url;
    }

    public ImageBean(String ID, String url) {
        this.documentID = ID;
        this.url = url;
    }

    @Override
    public String getID() {
        return documentID;
    }

    @Override
    public String getPath() {
        return url;
    }
}
