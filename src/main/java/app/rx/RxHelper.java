package app.rx;

import core.callback.ResponseCallback;
import core.error.ApiError;
import core.observer.ResultObserver;
import core.response.mapper.ResponseMapper;
import core.response.model.ApiResponse;
import core.result.ResultWrapper;

import i.a.f_2;

/**
 * 对RxJava进行简单封装
 */
public class RxHelper {

    /**
     * Both failure paths also call onAnyError after their own callback, so one handler can cover
     * every error.
     */
    public static <DATA> void subscribe(f_2<ApiResponse<DATA>> upstream
            , final ResponseCallback<DATA> responseCallback) {
        upstream.u(i.a.r.a.a())
                .p(i.a.k.c.a.a())
                .i(new ResponseMapper<>())
                .c(new ResultObserver<DATA, ResultWrapper<DATA>>() {

                    @Override
                    public void onSuccess(DATA data, String msg) {
                        // Forwards the unwrapped data and message.
                        responseCallback.onSuccess(data, msg);
                    }

                    @Override
                    public void onFailure(ApiError error) {
                        // onFailure runs first and onAnyError second; code that relies on this
                        // order must keep it.
                        responseCallback.onFailure(error);
                        responseCallback.onAnyError(error);
                    }

                    @Override
                    public void onError(ApiError error) {
                        // onError runs first and onAnyError second, the same order as the failure
                        // path.
                        responseCallback.onError(error);
                        responseCallback.onAnyError(error);
                    }
                });
    }
}
