/*
 * Subclasses supply the three abstract callbacks; onNext routes each wrapper by its success flag
 * and onError wraps any throwable, so both error paths deliver an ApiError.
 */
package com.project.net.http.observer;

import com.project.net.http.ApiClient;
import com.project.net.http.error.ApiError;
import com.project.net.http.result.ResultWrapper;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Turns a ResultWrapper into onSuccess or onFailure, and a failed call into onError; errors pass
 * ApiClient.errorHandler first.
 */
public abstract class ResultObserver<T, R extends ResultWrapper<T>> implements Observer<R> {

    public abstract void onSuccess(T data, String msg);

    public abstract void onFailure(ApiError error);

    public abstract void onError(ApiError error);

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(R result) {
        if (result.success) {
            onSuccess(result.data, result.message);
        } else {
            // The server's code and message become the error, so the handler can tell it from a
            // failed call's -1.
            ApiError error = new ApiError(result.code, result.message);
            handle(error);
            onFailure(error);
        }
    }

    @Override
    public void onError(Throwable e) {
        // An ApiError keeps its code; any other throwable becomes code -1 with it as cause.
        ApiError error = e instanceof ApiError ? (ApiError) e : new ApiError(e);
        handle(error);
        onError(error);
    }

    @Override
    public void onComplete() {
    }

    private static void handle(ApiError error) {
        // With no handler set, only the subclass callback runs.
        if (ApiClient.errorHandler != null) {
            ApiClient.errorHandler.handle(error);
        }
    }
}
