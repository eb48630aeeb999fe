package com.tencent.qcloud.tim.uikit.modules.message;

import java.io.Serializable;

/**
 * An article shared into a chat: sent as the JSON data of a CustomMessage of type TYPE_SHARE.
 */
public class ShareMessage implements Serializable {

    /**
     * Gson writes these public fields under their own names as the JSON keys, so renaming a field
     * changes the message format.
     */
    public String imageUrl;
    public String title;
    public String url;
    public String content;

    public ShareMessage() {

    }

    public ShareMessage(String imageUrl, String title, String url, String content) {
        this.imageUrl = imageUrl;
        this.title = title;
        this.url = url;
        this.content = content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getContent() {
        return content;
    }
}
