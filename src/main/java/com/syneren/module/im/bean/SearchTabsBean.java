/*
 * Serializable search tab with an int type and a title; getTitle returns an empty string when the
 * title is null, so it can be displayed directly.
 */
package com.syneren.module.im.bean;

import java.io.Serializable;

public class SearchTabsBean implements Serializable {
    public int tabType;
    public String title;

    public int getTabType() {
        return tabType;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public void setTabType(int tabType) {
        this.tabType = tabType;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
