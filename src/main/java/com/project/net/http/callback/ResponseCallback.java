package com.project.net.http.callback;

import com.project.net.http.error.ApiError;

/**
 * Result of one IM server call, on the main thread. onFailure: the server answered with a failure
 * code; onError: the call failed (network, parsing). onAnyError runs after either.
 */
public abstract class ResponseCallback<T> {

    public abstract void onSuccess(T data, String msg);

    /**
     * The defaults do nothing, so only onSuccess has to be overridden.
     */
    public void onFailure(ApiError error) {
    }

    public void onError(ApiError error) {
    }

    public void onAnyError(ApiError error) {
    }
}
