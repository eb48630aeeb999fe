package com.project.net.http.response.model;

import com.google.gson.annotations.SerializedName;

/**
 * The server's envelope: {code, message, data}; code 100 is success (as net/elrarix/ResultCode).
 */
public class ApiResponse<T> {
    public static final int CODE_SUCCESS = 100;

    /**
     * The alternate names let Gson also read capitalised keys, e.g. "Code" as well as "code".
     */
    @SerializedName(value = "code", alternate = {"Code"})
    public int code;
    @SerializedName(value = "message", alternate = {"Message"})
    public String message;
    @SerializedName(value = "data", alternate = {"Data"})
    public T data;

    /**
     * Any code but exactly 100 is a failure, including 0 when the key is absent from the JSON.
     */
    public boolean isSuccess() {
        return code == CODE_SUCCESS;
    }
}
