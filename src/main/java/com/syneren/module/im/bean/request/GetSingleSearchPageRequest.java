/*
 * Pairs an integer tab type with a search keyword, as public fields with getters and setters.
 */
package com.syneren.module.im.bean.request;

public class GetSingleSearchPageRequest {
    public int tabType;
    public String keyWord;

    public GetSingleSearchPageRequest() {

    }

    public String getKeyWord() {
        return keyWord;
    }

    public int getTabType() {
        return tabType;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public void setTabType(int tabType) {
        this.tabType = tabType;
    }

    public GetSingleSearchPageRequest(int tabType, String keyWord) {
        this.tabType = tabType;
        this.keyWord = keyWord;
    }

    /**
     * Sets only the keyword, so tabType keeps its int default of 0, the same as the no-argument
     * constructor.
     */
    public GetSingleSearchPageRequest(String keyWord) {
        this.keyWord = keyWord;
    }
}
