package com.project.net.http.error.handler;

import android.util.Log;

import com.project.net.http.error.ApiError;

import app.common.helpers.LogoutHelper;
import com.blankj.utilcode.util.ToastUtils;
import net.elrarix.ResultCode;

/**
 * Logs the error; a server's answer is shown: signed out (202) logs out with its message, other
 * failures toast it. A failed call (no answer) is left to the caller's callbacks.
 */
public class DefaultErrorHandler implements ErrorHandler {
    private static final String TAG = "ApiClient";

    @Override
    public void handle(ApiError error) {
        // The cause is null for a server failure, and Log.w accepts that.
        Log.w(TAG, "code=" + error.getCode() + " message=" + error.getMessage(), error.getCause());
        // The sign-out code is checked first, so it logs out instead of showing a toast.
        if (error.getCode() == ResultCode.KICKED.getCode()) {
            LogoutHelper.INSTANCE.logout(error.getMessage());
        } else if (error.getCode() != ApiError.CODE_EXCEPTION) {
            ToastUtils.showShort(error.getMessage());
        }
    }
}
