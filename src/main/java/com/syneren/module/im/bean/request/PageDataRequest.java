/*
 * Generic paging envelope that Gson maps by the fixed JSON keys data, limit, offset, sort and
 * order, whatever the field names are.
 */
package com.syneren.module.im.bean.request;

import com.google.gson.annotations.SerializedName;

public class PageDataRequest<T> {
    /**
     * Nothing in this class copies LIMIT into limit, so limit stays 0 unless a caller assigns it.
     */
    public static final int LIMIT = 10;

    @SerializedName("data")
    public T data;

    @SerializedName("limit")
    public int limit;

    @SerializedName("offset")
    public int offset;

    @SerializedName("sort")
    public String sort;

    @SerializedName("order")
    public String order;
}
