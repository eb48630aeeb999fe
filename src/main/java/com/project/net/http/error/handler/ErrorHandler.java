package com.project.net.http.error.handler;

import com.project.net.http.error.ApiError;

/**
 * Sees every error of an IM server call before the caller's own callback does.
 */
public interface ErrorHandler {
    /**
     * Must not throw: ResultObserver calls it before onFailure or onError, which would then never
     * run.
     */
    void handle(ApiError error);
}
