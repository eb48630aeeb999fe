/*
 * Turns each parsed server envelope into a ResultWrapper, for use as a map step in an RxJava
 * chain.
 */
package com.project.net.http.response.mapper;

import com.project.net.http.response.model.ApiResponse;
import com.project.net.http.result.ResultWrapper;

import io.reactivex.functions.Function;

/**
 * Unwraps the server envelope into a ResultWrapper.
 */
public class ResponseMapper<T> implements Function<ApiResponse<T>, ResultWrapper<T>> {
    @Override
    public ResultWrapper<T> apply(ApiResponse<T> response) {
        // Success comes from the code alone, so any code other than 100 gives false, whatever data
        // holds.
        return new ResultWrapper<>(response.isSuccess(), response.code, response.message, response.data);
    }
}
