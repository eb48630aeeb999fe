/*
 * Serializable carrier pairing an integer message type with a JSON string body.
 */
package com.tencent.qcloud.tim.uikit.modules.message;

import java.io.Serializable;

public class CustomMessage implements Serializable {

    public static final int   TYPE_AV = 1;
    public static final int   TYPE_SHARE = 2;

    public int   type;
    public String jsonData;

    /**
     * With the no-arg constructor, type is 0, which matches neither TYPE_AV nor TYPE_SHARE, and
     * jsonData is null until the setters run.
     */
    public CustomMessage() {

    }

    public CustomMessage(int type, String jsonData) {
        this.type = type;
        this.jsonData = jsonData;
    }

    public String getJsonData() {
        return jsonData;
    }

    public int getType() {
        return type;
    }

    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }

    public void setType(int type) {
        this.type = type;
    }
}
