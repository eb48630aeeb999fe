/*
 * Click item that carries a URL, a model id and an integer type meant to match one of the three
 * type constants, 1 to 3. The type defaults to 0, which matches none of them.
 */
package com.syneren.module.im.bean;

public class MeJSClickItem {
    //恢复发言
    public final static int TYPE_RESUMPTION = 1;
    //提案资格
    public final static int TYPE_PROPOSAL = 2;
    //活动安排
    public final static int TYPE_ACTIVITY = 3;

    public String url;
    public int type;
    public String modelID;

    public String getModelID() {
        return modelID;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setModelID(String modelID) {
        this.modelID = modelID;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
