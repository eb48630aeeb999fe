/*
 * Runs an API call on the IO scheduler, delivers results on the main thread, and forwards each
 * outcome to a ResponseCallback. Each ApiResponse passes through ResponseMapper before reaching a
 * ResultObserver, and ResultObserver decides which of its three methods fires.
 */
package app.rx;

import com.project.net.http.callback.ResponseCallback;
import com.project.net.http.error.ApiError;
import com.project.net.http.observer.ResultObserver;
import com.project.net.http.response.mapper.ResponseMapper;
import com.project.net.http.response.model.ApiResponse;
import com.project.net.http.result.ResultWrapper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 对RxJava进行简单封装
 */
public class RxHelper {

    public static <DATA> void subscribe(Observable<ApiResponse<DATA>> upstream
            , final ResponseCallback<DATA> responseCallback) {
        // map comes after observeOn, so ResponseMapper runs on the main thread.
        upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new ResponseMapper<>())
                .subscribe(new ResultObserver<DATA, ResultWrapper<DATA>>() {

                    @Override
                    public void onSuccess(DATA data, String msg) {
                        responseCallback.onSuccess(data, msg);
                    }

                    @Override
                    public void onFailure(ApiError error) {
                        responseCallback.onFailure(error);
                        // onAnyError follows both onFailure and onError, giving the callback one
                        // hook for either kind of error.
                        responseCallback.onAnyError(error);
                    }

                    @Override
                    public void onError(ApiError error) {
                        responseCallback.onError(error);
                        responseCallback.onAnyError(error);
                    }
                });
    }
}
