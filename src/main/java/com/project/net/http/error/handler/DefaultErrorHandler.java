package com.project.net.http.error.handler;

import android.util.Log;

import com.project.net.http.error.ApiError;

/**
 * Logs the error; the callers' callbacks decide what the user sees.
 */
public class DefaultErrorHandler implements ErrorHandler {
    private static final String TAG = "ApiClient";

    @Override
    public void handle(ApiError error) {
        Log.w(TAG, "code=" + error.getCode() + " message=" + error.getMessage(), error.getCause());
    }
}
