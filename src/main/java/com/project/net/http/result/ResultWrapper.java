package com.project.net.http.result;

/**
 * One response as it travels down the Rx chain: data may be null (e.g. Void), the wrapper never is.
 */
public class ResultWrapper<T> {
    public final boolean success;
    public final int code;
    public final String message;
    public final T data;

    /**
     * All fields are final, so a wrapper is fixed once built; the mapper fills it from the
     * envelope's four values.
     */
    public ResultWrapper(boolean success, int code, String message, T data) {
        this.success = success;
        this.code = code;
        this.message = message;
        this.data = data;
    }
}
